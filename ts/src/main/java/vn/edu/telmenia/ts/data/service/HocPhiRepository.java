/*
 * Spring Data JPA repository for HocPhi entities keyed by Integer, with only inherited methods.
 */
package vn.edu.telmenia.ts.data.service;

import org.springframework.data.jpa.repository.JpaRepository;

import vn.edu.telmenia.ts.data.entity.HocPhi;

public interface HocPhiRepository extends JpaRepository<HocPhi, Integer> {}
