/*
 * Spring Data JPA repository for SamplePerson entities keyed by Integer, with only inherited
 * methods.
 */
package vn.edu.telmenia.ts.data.service;

import org.springframework.data.jpa.repository.JpaRepository;

import vn.edu.telmenia.ts.data.entity.SamplePerson;

public interface SamplePersonRepository extends JpaRepository<SamplePerson, Integer> {}
