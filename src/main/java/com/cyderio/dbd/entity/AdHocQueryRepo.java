/*
 * Spring Data queries over AdHocQuery, most of them limited to one dbType and sorted by name
 * regardless of case.
 */
package com.cyderio.dbd.entity;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface AdHocQueryRepo extends CrudRepository<AdHocQuery, Long> {

	/**
	 * Spring derives this lookup from the method name; it returns null when no row matches and
	 * throws when more than one does.
	 */
	AdHocQuery findByQnameAndDbType(String qname, String dbType);

	@Query("select q from AdHocQuery q where q.dbType = ?1 order by lower(q.qname) asc")
	List<AdHocQuery> findAllLowerQnameAsc(String dbType);

	@Query("select q from AdHocQuery q where q.dbType = ?1 and q.category = ?2 order by lower(q.qname) asc")
	List<AdHocQuery> findAllLowerQnameCategoryAsc(String dbType, String category);

	@Query("select count(q) from AdHocQuery q where q.dbType = ?1")
	long getCountByDbType(String dbType);

	/**
	 * Runs across all database types, leaving out null categories.
	 */
	@Query("select distinct q.category from AdHocQuery q where q.category is not null order by q.category")
	List<String> getCategories();
}
