/*
 * Spring Data access to License rows, plus lookup of the unaccepted one.
 */
package com.cyderio.dbd.entity;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface LicenseRepo extends CrudRepository<License, Long> {

	/**
	 * A single-result query, so it returns null when none is open and throws if more than one is.
	 */
	@Query("select l from License l where l.accepted is null")
	License getUnaccepted();
}
