/*
 * Wraps one report as a named task for the scheduler; each run asks ReportService to execute the
 * report by id and logs how many milliseconds it took.
 */
package com.cyderio.dbd.task;

import com.cyderio.dbd.entity.Report;
import com.cyderio.dbd.service.ReportService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Executes the run method
// at its scheduled runtime.
public class ReportTask extends DBTimerTask {

	private static Logger log = LoggerFactory.getLogger(ReportTask.class);
	private ReportService reportService;
	long reportId;

	public ReportTask(Report report, ReportService reportService) {
		super(report.getName());
		this.reportService = reportService;
		// Only the id is kept, so each run reloads the report and sees its current enabled flag.
		this.reportId = report.getId();
	}

	// executes the report and
	// persists result
	@Override
	public void run() {
		long start = System.currentTimeMillis();

		reportService.runReport(reportId);
		long end = System.currentTimeMillis();
		log.info(getTaskname() + " elapsed ms: " + (end - start));

	}

}
