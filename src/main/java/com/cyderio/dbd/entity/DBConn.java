/*
 * A stored database connection: where to reach it, which account to use, whether it is enabled,
 * and its last checked status. password holds the CryptoUtil form that is persisted. pw carries
 * clear text in memory only, because @Transient keeps it out of the table. ScreensTest reads a
 * saved connection back with pw filled and password different from it.
 */
package com.cyderio.dbd.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class DBConn {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;
	private String name;
	private String host;
	/**
	 * Kept as an int, while the forms and testConnection take it as text.
	 */
	private int port;
	private String username;
	// stored encrypted, see CryptoUtil
	private String password;
	// clear text, never stored
	@Transient
	private String pw;
	/**
	 * OracleDBConn puts this after the port in the connect string, and the PostgreSQL tests pass
	 * the database name here.
	 */
	private String service;
	private int enabled;
	private String status;
	/**
	 * The tests expect ok after a status update, and DBConnRepo.countByStatusFlag counts rows by
	 * this value.
	 */
	private String statusFlag;
	private Date modified;
	/**
	 * The tests use MySQL, PostgreSQL and Oracle, the same strings that testConnection accepts.
	 */
	private String dbType;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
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

	public String getPw() {
		return pw;
	}

	public void setPw(String pw) {
		this.pw = pw;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusFlag() {
		return statusFlag;
	}

	public void setStatusFlag(String statusFlag) {
		this.statusFlag = statusFlag;
	}

	public Date getModified() {
		return modified;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}
}
