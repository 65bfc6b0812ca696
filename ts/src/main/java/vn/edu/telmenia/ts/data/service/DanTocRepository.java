/*
 * Spring Data JPA repository for DanToc entities keyed by String, with only inherited methods.
 */
package vn.edu.telmenia.ts.data.service;

import org.springframework.data.jpa.repository.JpaRepository;

import vn.edu.telmenia.ts.data.entity.DanToc;

public interface DanTocRepository extends JpaRepository<DanToc, String> {}
