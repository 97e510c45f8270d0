/*
 * A scheduled run of one saved query against one connection, with mail recipients and the stored
 * results. startdate and schedule are kept as text. Deleting a Report also deletes its
 * ReportResult rows, through the cascade on results.
 */
package com.cyderio.dbd.entity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

@Entity
public class Report {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;
	private String name;
	private String description;
	// MM/dd/yyyy
	private String startdate;
	// as written by Schedule.toString
	private String schedule;
	private int enabled;
	private String emailTo;
	/**
	 * Many reports may point at one connection or one query.
	 */
	@ManyToOne
	private DBConn dbConn;
	@ManyToOne
	private AdHocQuery adHocQuery;
	/**
	 * mappedBy makes ReportResult.report the owning side, so a result is linked only through its
	 * setReport; adding it to this list alone stores no link.
	 */
	@OneToMany(mappedBy = "report", cascade = CascadeType.REMOVE)
	private List<ReportResult> results = new ArrayList<ReportResult>();

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public String getEmailTo() {
		return emailTo;
	}

	public void setEmailTo(String emailTo) {
		this.emailTo = emailTo;
	}

	public DBConn getDbConn() {
		return dbConn;
	}

	public void setDbConn(DBConn dbConn) {
		this.dbConn = dbConn;
	}

	public AdHocQuery getAdHocQuery() {
		return adHocQuery;
	}

	public void setAdHocQuery(AdHocQuery adHocQuery) {
		this.adHocQuery = adHocQuery;
	}

	public List<ReportResult> getResults() {
		return results;
	}
}
