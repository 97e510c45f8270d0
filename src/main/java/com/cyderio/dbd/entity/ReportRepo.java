/*
 * Spring Data repository for Report, including lookup by the report's name.
 */
package com.cyderio.dbd.entity;

import org.springframework.data.repository.CrudRepository;

public interface ReportRepo extends CrudRepository<Report, Long> {

	/**
	 * Returns null when no report has this name.
	 */
	Report findByName(String name);
}
