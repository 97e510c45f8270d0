/*
 * Lookups of Users by name, optionally with a required enabled value; each returns null when no
 * row matches.
 */
package com.cyderio.dbd.entity;

import org.springframework.data.repository.CrudRepository;

public interface UsersRepo extends CrudRepository<Users, Long> {

	Users findByUsername(String username);

	Users findByUsernameAndEnabled(String username, boolean enabled);
}
