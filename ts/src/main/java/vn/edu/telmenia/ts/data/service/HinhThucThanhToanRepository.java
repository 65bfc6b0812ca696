/*
 * Spring Data JPA repository for HinhThucThanhToan entities keyed by Integer, with only the
 * inherited CRUD methods.
 */
package vn.edu.telmenia.ts.data.service;

import org.springframework.data.jpa.repository.JpaRepository;

import vn.edu.telmenia.ts.data.entity.HinhThucThanhToan;

public interface HinhThucThanhToanRepository extends JpaRepository<HinhThucThanhToan, Integer> {}
