/*
 * Spring Data lookups of DBConn rows by name, by status flag, and in name order regardless of
 * case.
 */
package com.cyderio.dbd.entity;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface DBConnRepo extends CrudRepository<DBConn, Long> {

	DBConn findByName(String name);

	@Query("select c from DBConn c order by lower(c.name) asc")
	List<DBConn> findAllLowerNameAsc();

	/**
	 * Derived from the method name; it counts the rows whose statusFlag equals the argument.
	 */
	Long countByStatusFlag(String statusFlag);

	/**
	 * One status per connection, nulls included, in no set order.
	 */
	@Query("select c.status from DBConn c")
	List<String> getStatus();
}
