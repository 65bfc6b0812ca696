/*
 * Spring Data JPA repository for Nganh entities keyed by String, with one native lookup by
 * manganhbo.
 */
package vn.edu.telmenia.ts.data.service;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

import vn.edu.telmenia.ts.data.entity.Nganh;

public interface NganhRepository extends JpaRepository<Nganh, String> {
    /**
     * Returns the Nganh rows whose manganhbo equals either argument; passing the same code twice
     * matches only that code.
     */
    @Query(value = "select * from nganh where manganhbo = ? or manganhbo = ?", nativeQuery = true)
    List<Nganh> getByNguyenVong(String manganh1, String manganh2);
}
