/*
 * Spring Data JPA repository for PhuongXa entities keyed by Integer, with one native query that
 * filters by maquanhuyen.
 */
package vn.edu.telmenia.ts.data.service;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

import vn.edu.telmenia.ts.data.entity.PhuongXa;

public interface PhuongXaRepository extends JpaRepository<PhuongXa, Integer> {
    /**
     * The String argument fills the single ?, and the call returns every phuongxa row with that
     * maquanhuyen.
     */
    @Query(value = "select * from phuongxa where maquanhuyen =?", nativeQuery = true)
    public List<PhuongXa> getByQuanHuyen(String maquanhuyen);
}
