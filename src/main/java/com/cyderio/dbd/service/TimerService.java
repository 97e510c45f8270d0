package com.cyderio.dbd.service;

import com.cyderio.dbd.task.DBTimerTask;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

// Schedules and manages tasks
@Service
public class TimerService extends Timer {

	/**
	 * A Timer runs all its tasks on one background thread, one at a time.
	 */
	private static final Logger log = LoggerFactory.getLogger(TimerService.class);
	private Map<String, TimerTask> timerTasks;

	public TimerService() {
		this.timerTasks = new HashMap<String, TimerTask>();
	}

	// overloads Timer.scheduleAtFixedRate enabling us to
	// track the tasks we've scheduled and is capable of
	// working with DBTimerTasks
	public void scheduleAtFixedRate(DBTimerTask task, long delay, long period) {

		log.info("Scheduled task: " + task.getTaskname());
		this.timerTasks.put(task.getTaskname(), task);
		// Timer rejects a task that was already scheduled or cancelled, so each DBTimerTask
		// instance can be scheduled only once.
		super.scheduleAtFixedRate(task, delay, period);
	}

	public void schedule(DBTimerTask task, Date firstTime, long period) {

		log.info("Scheduled task: " + task.getTaskname());
		this.timerTasks.put(task.getTaskname(), task);
		// This Timer overload is fixed-delay, unlike the fixed-rate method above; a past firstTime
		// runs at once.
		super.schedule(task, firstTime, period);
	}

	// the timer's thread would keep the JVM up once the context is closed
	@PreDestroy
	@Override
	public void cancel() {
		super.cancel();
	}

	public void cancelTask(String taskname) {

		log.info("Cancelling task: " + taskname);
		TimerTask task = this.timerTasks.get(taskname);
		if (task != null) {
			// Prevents future runs only; an execution in progress is not interrupted.
			task.cancel();
			this.timerTasks.remove(taskname);
		}
	}

}
