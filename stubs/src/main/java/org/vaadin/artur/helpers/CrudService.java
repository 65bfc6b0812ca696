package org.vaadin.artur.helpers;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * Stand-in for the CrudService helper, which no registry serves: the base whose repository the
 * services hand in.
 */
public abstract class CrudService<T, ID> {

	protected abstract JpaRepository<T, ID> getRepository();
}
