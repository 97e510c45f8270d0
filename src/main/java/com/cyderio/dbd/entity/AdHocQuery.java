/*
 * A saved query that runs against one database type. qstring holds the SQL in a column of up to
 * 4000 characters. The database's identity column assigns id on insert.
 */
package com.cyderio.dbd.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class AdHocQuery {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;
	/**
	 * Together with dbType this is the key AdHocQueryRepo.findByQnameAndDbType looks up, and
	 * ScreensTest shows a second query with the same pair being refused.
	 */
	private String qname;
	private String description;
	@Column(length = 4000)
	private String qstring;
	/**
	 * Only non-null values show up in AdHocQueryRepo.getCategories, so a query without a category
	 * is listed under none.
	 */
	private String category;
	// a key of Constants.QueryTypesMap
	private String type;
	/**
	 * Compared against the argument of every dbType-scoped query in AdHocQueryRepo.
	 */
	private String dbType;
	private String returnType;
	private int pivot;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getQname() {
		return qname;
	}

	public void setQname(String qname) {
		this.qname = qname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getQstring() {
		return qstring;
	}

	public void setQstring(String qstring) {
		this.qstring = qstring;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public int getPivot() {
		return pivot;
	}

	public void setPivot(int pivot) {
		this.pivot = pivot;
	}
}
