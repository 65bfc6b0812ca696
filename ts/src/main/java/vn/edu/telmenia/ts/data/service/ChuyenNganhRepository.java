/*
 * Spring Data JPA repository for ChuyenNganh entities keyed by String, with one native query that
 * filters by manganh.
 */
package vn.edu.telmenia.ts.data.service;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

import vn.edu.telmenia.ts.data.entity.ChuyenNganh;

@Repository
public interface ChuyenNganhRepository extends JpaRepository<ChuyenNganh, String> {
	/**
	 * The single ? is bound to manganh; the call returns every matching row, or an empty list when
	 * none match.
	 */
	@Query(value="select * from chuyennganh where manganh = ?",nativeQuery = true)
    public List<ChuyenNganh> getByNganh(String manganh);
}
