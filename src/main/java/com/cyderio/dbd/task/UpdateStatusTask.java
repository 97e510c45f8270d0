/*
 * A Spring component task named "updateStatusAll" that, each time it runs, calls
 * DBDashService.updateStatusAll between two log lines.
 */
package com.cyderio.dbd.task;

import com.cyderio.dbd.service.DBDashService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UpdateStatusTask extends DBTimerTask {

	private static Logger log = LoggerFactory.getLogger(UpdateStatusTask.class);
	/**
	 * Injected by Spring after construction, so run only works on the wired bean.
	 */
	@Autowired
	private DBDashService dbDashService;

	public UpdateStatusTask() {
		super("updateStatusAll");
	}

	@Override
	public void run() {

		log.info("Status task '" + getTaskname() + "' running...");
		dbDashService.updateStatusAll();
		log.info("Status task completed.");
	}

}
