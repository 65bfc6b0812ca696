/*
 * Spring Data JPA repository for TinhThanh entities keyed by String, with only inherited methods.
 */
package vn.edu.telmenia.ts.data.service;

import org.springframework.data.jpa.repository.JpaRepository;

import vn.edu.telmenia.ts.data.entity.TinhThanh;

public interface TinhThanhRepository extends JpaRepository<TinhThanh, String> {}
