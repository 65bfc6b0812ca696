/*
 * Spring Data JPA repository for TonGiao entities keyed by String, with only inherited methods.
 */
package vn.edu.telmenia.ts.data.service;

import org.springframework.data.jpa.repository.JpaRepository;

import vn.edu.telmenia.ts.data.entity.TonGiao;

public interface TonGiaoRepository extends JpaRepository<TonGiao, String> {}
