package com.cyderio.dbd.entity;

import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

/**
 * One stored run of a Report: when it ran, the kind of output, and the output itself in a
 * large-object column. Each new object gets a random UUID string as guid. The result pages link by
 * guid rather than by id, as in rrview?uid=..., and the unique column rejects a repeated value on
 * insert.
 */
@Entity
public class ReportResult {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;
	/**
	 * Holds the foreign key to Report, the owning side of Report.results.
	 */
	@ManyToOne
	private Report report;
	private Date rundate;
	private String type;
	// the HTML table, or the chart rows as JSON
	@Lob
	private String reportdata;
	// the public key of a result, in links
	@Column(unique = true)
	private String guid = UUID.randomUUID().toString();

	public long getId() {
		return id;
	}

	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		this.report = report;
	}

	public Date getRundate() {
		return rundate;
	}

	public void setRundate(Date rundate) {
		this.rundate = rundate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getReportdata() {
		return reportdata;
	}

	public void setReportdata(String reportdata) {
		this.reportdata = reportdata;
	}

	public String getGuid() {
		return guid;
	}
}
