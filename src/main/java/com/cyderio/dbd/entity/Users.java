package com.cyderio.dbd.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * A login account: a name, a BCrypt hash of the password, one authority and an enabled flag.
 * WebSecurityConfig turns authority into the user's only granted authority, and
 * DBSecurityService.hasRole compares against that exact string.
 */
@Entity
public class Users {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;
	private String username;
	// BCrypt hash
	private String password;
	// USER or ADMIN
	private String authority;
	/**
	 * A boolean here, unlike the int enabled flags of DBConn and Report.
	 */
	private boolean enabled;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
