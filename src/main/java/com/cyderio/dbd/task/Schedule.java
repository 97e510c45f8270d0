/*
 * Holds a report's run time as hour, minute and AM/PM strings plus a repeat name, turns them into
 * a stored string and back, and computes run dates. The repeat name keys two parallel tables: one
 * gives the period in milliseconds for the scheduler, the other the same step in minutes for
 * finding the next run. getStartDate joins a MM/dd/yyyy date with the time of day, and
 * getNextRuntime steps forward from that date until it passes now.
 */
package com.cyderio.dbd.task;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class Schedule {

	private Map<String, Integer> periods;
	private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * 60000 ms per minute, as an int; the largest entry, Weekly, is 10080 * 60000 = 604800000,
	 * which fits in an int.
	 */
	public static int minToMs = 1000 * 60;
	private String hour = "03";
	private String minute = "00";
	private String ampm = "AM";
	private String repeat = "Daily";
	private Map<String, Integer> minuteMap;

	public Schedule() {
		// List of common periods to schedule tasks at
		this.periods = new LinkedHashMap<String, Integer>();
		this.periods.put("Every 5 minutes", 5 * minToMs);
		this.periods.put("Every 10 minutes", 10 * minToMs);
		this.periods.put("Every 15 minutes", 15 * minToMs);
		this.periods.put("Every 30 minutes", 30 * minToMs);
		this.periods.put("Every 45 minutes", 45 * minToMs);
		this.periods.put("Hourly", 60 * minToMs);
		this.periods.put("Every 2 hours", 120 * minToMs);
		this.periods.put("Every 4 hours", 240 * minToMs);
		this.periods.put("Every 6 hours", 360 * minToMs);
		this.periods.put("Every 8 hours", 480 * minToMs);
		this.periods.put("Every 12 hours", 720 * minToMs);
		this.periods.put("Daily", 1440 * minToMs);
		this.periods.put("Weekly", 10080 * minToMs);

		// This is used to calculate next run time.
		// match periods but as minutes.
		this.minuteMap = new LinkedHashMap<String, Integer>();
		this.minuteMap.put("Every 5 minutes", 5);
		this.minuteMap.put("Every 10 minutes", 10);
		this.minuteMap.put("Every 15 minutes", 15);
		this.minuteMap.put("Every 30 minutes", 30);
		this.minuteMap.put("Every 45 minutes", 45);
		this.minuteMap.put("Hourly", 60);
		this.minuteMap.put("Every 2 hours", 120);
		this.minuteMap.put("Every 4 hours", 240);
		this.minuteMap.put("Every 6 hours", 360);
		this.minuteMap.put("Every 8 hours", 480);
		this.minuteMap.put("Every 12 hours", 720);
		this.minuteMap.put("Daily", 1440);
		this.minuteMap.put("Weekly", 10080);

	}

	public Schedule(String hour, String minute, String ampm, String repeat) {

		this();
		this.hour = hour;
		this.minute = minute;
		this.ampm = ampm;
		this.repeat = repeat;
	}

	public Schedule(String s) {

		this();

		// parses stored schedule string:
		// Run at 03:00 PM, Daily

		hour = s.substring(7, 9);
		// Relies on the fixed layout toString writes: "Run at 03:00 PM, Daily" gives hour "03"
		// from 7-9, minute "00" from 10-12, ampm "PM" from 13-15 and repeat "Daily" from 17 after
		// the ", ". An hour or minute that is not two characters long shifts every later field.
		minute = s.substring(10, 12);
		ampm = s.substring(13, 15);
		repeat = s.substring(17);
	}

	public Schedule(Map<String, String> params) {
		this(params.get("hour"), params.get("minute"), params.get("ampm"), params.get("repeat"));
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public String getAmpm() {
		return ampm;
	}

	public void setAmpm(String ampm) {
		this.ampm = ampm;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	@Override
	public String toString() {
		return "Run at " + hour + ":" + minute + " " + ampm + ", " + repeat;
	}

	public long getPeriod() {
		// Unboxes the table value, so a repeat name not in the table gives null and a
		// NullPointerException.
		return this.periods.get(this.repeat);
	}

	// creates date from the given start date (MM/dd/yyyy)
	// and this schedule's time HH:mm AM/PM
	public Date getStartDate(String s) {

		Date ret = null;

		try {
			ret = df.parse(s);
			Calendar cal = Calendar.getInstance();
			cal.setTime(ret);

			// 12 AM is hour 0, 12 PM is hour 12
			int hr = Integer.parseInt(hour) % 12;
			// Example: "12" PM gives 12 % 12 = 0, then 12; "12" AM stays 0; "03" PM gives 3 + 12 =
			// 15.
			if (ampm.equals("PM")) {
				hr = hr + 12;
			}
			cal.set(Calendar.HOUR_OF_DAY, hr);
			cal.set(Calendar.MINUTE, Integer.parseInt(minute));
			ret = cal.getTime();
		} catch (ParseException e) {
			// On a date that does not parse, the stack trace is printed and null is returned.
			e.printStackTrace();
		}
		return ret;

	}

	public Map<String, Integer> getPeriods() {
		return periods;
	}

	// returns the first run time after now, stepping
	// forward from the start date by the selected period
	public Date getNextRuntime(String p, Date d) {

		// get min corresponding to selected period
		int min = this.minuteMap.get(p);

		Calendar now = Calendar.getInstance();
		Calendar past = Calendar.getInstance();
		past.setTime(d);

		// Example: start 03:00 today, Hourly, now 05:30 steps to 04:00, 05:00, then 06:00. A start
		// equal to now also moves one step, so the result is always after now; a start far in the
		// past loops once per step.
		while (past.compareTo(now) <= 0) { // true if less than or equal
			past.add(Calendar.MINUTE, min);
		}
		return past.getTime();
	}
}
