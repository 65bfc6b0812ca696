/*
 * Spring Data JPA repository for QuanHuyen entities keyed by Integer, with one native query that
 * filters by matinh.
 */
package vn.edu.telmenia.ts.data.service;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

import vn.edu.telmenia.ts.data.entity.QuanHuyen;

public interface QuanHuyenRepository extends JpaRepository<QuanHuyen, Integer> {
    /**
     * The argument is bound to the matinh column; the call returns an empty list when no row has
     * that code.
     */
    @Query(value = "select * from quanhuyen where matinh = ?", nativeQuery = true)
    public List<QuanHuyen> getByTinhThanh(String matinhthanh);
}
