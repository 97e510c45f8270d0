/*
 * At startup, after injection, schedules the periodic connection status check and then the report
 * tasks. The status task first runs after 10 seconds, then repeats every statusCheckDelayMin
 * minutes: the configured text is parsed with Integer.valueOf and multiplied by Schedule.minToMs.
 */
package com.cyderio.dbd.service;

import com.cyderio.dbd.AppConfig;
import com.cyderio.dbd.task.Schedule;
import com.cyderio.dbd.task.UpdateStatusTask;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DefaultTaskService {

	private static final Logger log = LoggerFactory.getLogger(DefaultTaskService.class);

	@Autowired
	private AppConfig appConfig;
	@Autowired
	private UpdateStatusTask updateStatusTask;
	@Autowired
	private TimerService timerService;
	@Autowired
	private ReportService reportService;
	
	@PostConstruct
	public void init() {
		log.info("Scheduling default tasks...");
		timerService.scheduleAtFixedRate(updateStatusTask, 10000L, Integer.valueOf(appConfig.getStatusCheckDelayMin()) * Schedule.minToMs);
		log.info("Scheduling report tasks...");
		reportService.scheduleReports();
		log.info("Done.");
	}
	
}
