package com.cyderio.dbd.service;

import com.cyderio.dbd.task.DBTimerTask;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

// Task scheduler using ScheduledExecutorService
@Service
public class ScheduleService {

	/**
	 * Three threads are shared by every task, so long-running reports can delay other tasks.
	 */
	private final ScheduledExecutorService ses;
	private final static Logger log = LoggerFactory.getLogger(ScheduleService.class);
	private Map<String, ScheduledFuture<?>> scheduled;
	private Map<String, DBTimerTask> tasks;

	public ScheduleService() {
		this.scheduled = new HashMap<String, ScheduledFuture<?>>();
		this.tasks = new HashMap<String, DBTimerTask>();
		this.ses = Executors.newScheduledThreadPool(3);
	}

	// Schedules task for first time at given firstTime and then
	// repeatedly at fixed period
	public void schedule(DBTimerTask task, Date firstTime, long period) {

		// If firstTime is already past, the delay is negative and the executor runs the task
		// immediately. The period must be positive.
		long delay = firstTime.getTime() - new Date().getTime();

		// takes the delay in MS so first time must also be
		// in MS (relative to now).
		ScheduledFuture<?> sf = ses.scheduleAtFixedRate(task, delay, period, TimeUnit.MILLISECONDS);
		// Keyed by task name; updateReport cancels the old name before scheduling again.
		this.scheduled.put(task.getTaskname(), sf);
		this.tasks.put(task.getTaskname(), task);
		log.info("Scheduled task: " + task.getTaskname() + ", next run: " + firstTime);
	}

	// the executor's threads would keep the JVM up once the context is closed
	@PreDestroy
	public void shutdown() {
		ses.shutdownNow();
	}

	// cancels a scheduled task. non-blocking.
	public void cancelTask(String taskname) {

		ScheduledFuture<?> sf = this.scheduled.get(taskname);
		if (sf != null) {
			// true interrupts an execution already in progress; later executions never start.
			sf.cancel(true);
			this.scheduled.remove(taskname);
			this.tasks.remove(taskname);
		}
		// Logged even when no task had that name.
		log.info("Cancelled task: " + taskname);
	}

}
