package com.cyderio.dbd.task;

import java.util.TimerTask;

// A TimerTask with a name, the key the schedulers keep and cancel it by
public abstract class DBTimerTask extends TimerTask {

	private String taskname;

	public DBTimerTask(String taskname) {
		this.taskname = taskname;
	}

	public String getTaskname() {
		return taskname;
	}
}
