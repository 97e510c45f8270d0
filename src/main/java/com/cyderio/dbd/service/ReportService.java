package com.cyderio.dbd.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.cyderio.dbd.AppConfig;
import com.cyderio.dbd.entity.AdHocQuery;
import com.cyderio.dbd.entity.DBConn;
import com.cyderio.dbd.entity.Report;
import com.cyderio.dbd.entity.ReportRepo;
import com.cyderio.dbd.entity.ReportResult;
import com.cyderio.dbd.entity.ReportResultRepo;
import com.cyderio.dbd.task.ReportTask;
import com.cyderio.dbd.task.Schedule;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

// This Service acts as the main interface between
// Controllers and data repositories for Reports and ReportResults
@Service
public class ReportService {

	private static Logger log = LoggerFactory.getLogger(ReportService.class);

	@Autowired
	protected DBDashService dbDashService;

	@Autowired
	private ReportRepo reportRepo;

	@Autowired
	private ReportResultRepo reportResultRepo;

	@Autowired
	private ScheduleService scheduleService;

	@Autowired
	private MailService mailService;

	@Autowired
	private AppConfig appConfig;

	// -----------------------------------------------------------------
	// Report management

	// return all Reports
	public Iterable<Report> getReports() {
		return reportRepo.findAll();
	}

	// get Report by name
	public Report getReport(String rname) {
		return reportRepo.findByName(rname);
	}

	// get Report by id
	public Report getReport(long id) {
		return reportRepo.findOne(id);
	}

	// delete Report
	public void deleteReport(String name) {
		Report r = getReport(name);
		if (r != null) {
			reportRepo.delete(r);
			scheduleService.cancelTask(name);
		}
	}

	// save Report
	public void saveReport(Report report) {
		reportRepo.save(report);
	}

	// save Report and reschedule task.
	public Report updateReport(Map<String, String> params) {

		// Looks up by the previous name, since the form may rename the report; if no report has
		// that name, a new one is created.
		String name = params.get("old_rname");
		Report report = getReport(name);
		if (report == null) {

			// report does not exist.
			// Check trial limitation here...
			if (dbDashService.isTrial() && maxReportsReached()) {
				return null;
			}

			report = createReport(params.get("dbname"), params.get("qname"));

		} else {
			// report did exist.
			// Cancel old scheduled task...
			scheduleService.cancelTask(name);
		}

		report.setName(params.get("name"));
		report.setDescription(params.get("description"));
		report.setStartdate(params.get("startdate"));

		Schedule schedule = new Schedule(params);
		report.setSchedule(schedule.toString());
		// Any value for "enabled", even an empty one, counts as enabled; only an absent parameter
		// disables the report.
		report.setEnabled(params.get("enabled") == null ? 0 : 1);
		report.setEmailTo(params.get("emailTo"));

		// Saved before scheduling because ReportTask reads the report id when it is constructed.
		saveReport(report);

		// Schedule report execution...
		scheduleReport(report, schedule);

		return report;
	}

	// Schedule Report for execution
	public ReportTask scheduleReport(Report report, Schedule schedule) {

		// Create a ReportTask to execute the report
		ReportTask reportTask = new ReportTask(report, this);
		log.info(schedule.getStartDate(report.getStartdate()).toString());

		// Schedule the task for the next runtime
		Date nextRun = schedule.getNextRuntime(schedule.getRepeat(), schedule.getStartDate(report.getStartdate()));
		log.info("Next run => " + nextRun);
		log.info(schedule.getRepeat());
		log.info(nextRun.toString());

		// The period is the repeat label converted to milliseconds; the first run is the start
		// date stepped forward past now.
		scheduleService.schedule(reportTask, nextRun, schedule.getPeriod());
		return reportTask;
	}

	// Create a Report for the given query on the given database.
	public Report createReport(String dbname, String qname) {

		Report ret = new Report();
		DBConn dbConn = dbDashService.getDBConn(dbname);

		AdHocQuery ahq = dbDashService.getQuery(qname, dbConn.getName());
		ret.setName(ahq.getQname() + " Report");
		ret.setDescription(ahq.getDescription());
		ret.setDbConn(dbConn);
		ret.setAdHocQuery(ahq);

		return ret;
	}

	// Run a report and persist result
	public void runReport(long reportId) {

		Report report = getReport(reportId);
		// The report is reloaded by id on every run, so disabling it takes effect without
		// rescheduling. Disabled reports stay scheduled and are skipped here.
		if (report.getEnabled() == 0) {
			log.info("Skipping disabled report: " + report.getName());
			return;
		}

		AdHocQuery ahq = report.getAdHocQuery();

		ReportResult rr = new ReportResult();
		rr.setReport(report);
		rr.setRundate(Calendar.getInstance().getTime());
		rr.setType(ahq.getType());

		// "basic" queries store the query result string. Other types store chart data as JSON. If
		// fetching the data fails, the error message is stored and shown as a basic result is.
		if (ahq.getType().equals("basic")) {
			String results = dbDashService.getHtmlQueryResults(report.getDbConn().getName(), ahq.getQname(), null);
			rr.setReportdata(results);
		} else {
			try {
				List<Object> data = dbDashService.getGChartData(report.getDbConn().getName(), ahq.getQname(), null);
				String json = toJson(data);
				rr.setReportdata(json);
			} catch (Exception e) {
				log.error("Error: " + e);
				rr.setType("basic");
				rr.setReportdata(e.getMessage());
			}
		}

		reportResultRepo.save(rr);

		// Mail goes out only when there is an address.
		if (report.getEmailTo() != null && report.getEmailTo().trim().length() > 0) {
			// The server URL is concatenated as is, so it must end with "/".
			String resultUrl = appConfig.getServerUrl() + "rrview?uid=" + rr.getGuid();
			mailService.sendMail(report.getEmailTo(), report.getName(), "View report result: " + resultUrl);
		}
	}

	// Schedule all Reports
	public void scheduleReports() {

		Iterable<Report> reports = reportRepo.findAll();

		// Every stored report is scheduled, enabled or not; the stored string must be in the form
		// Schedule.toString produces.
		for (Report r : reports) {
			Schedule s = new Schedule(r.getSchedule());
			scheduleReport(r, s);
		}
	}

	/**
	 * Returns null if serialization fails.
	 */
	public String toJson(Object o) {
		String ret = null;
		ObjectWriter ow = new ObjectMapper().writer().withDefaultPrettyPrinter();
		try {
			ret = ow.writeValueAsString(o);
		} catch (JsonProcessingException e) {
			log.error("Exception: ", e);
		}

		return ret;
	}

	// -----------------------------------------------------------------
	// Management of ReportResults

	// Gets the single report result by Guid
	public ReportResult getReportResult(String uid) {

		return reportResultRepo.findByGuid(uid);
	}

	// Gets all report results
	public Iterable<ReportResult> getReportResults() {

		// Newest first, by descending id.
		return reportResultRepo.findAll(new Sort(Sort.Direction.DESC, "id"));
	}

	// Delete report result by guid
	public void deleteReportResult(String uid) {
		ReportResult rr = getReportResult(uid);
		if (rr != null) {
			Report r = rr.getReport();
			// The result is removed from its report's collection and the report saved before the
			// result row is deleted.
			r.getResults().remove(rr);
			reportRepo.save(r);
			reportResultRepo.delete(rr);
		}

	}

	// checks if trial limitation has been reached
	public boolean maxReportsReached() {
		// Counts all stored reports, so with two or more no new report can be created; edits to
		// existing reports are still allowed.
		return reportRepo.count() >= 2;
	}

}
