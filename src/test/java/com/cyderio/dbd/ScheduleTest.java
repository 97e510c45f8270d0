package com.cyderio.dbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyderio.dbd.task.Schedule;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * Covers both ways of building a Schedule, from the stored sentence and from the four form fields,
 * and its date arithmetic.
 */
public class ScheduleTest {

	/**
	 * Minute precision on a 24-hour clock, so 12:05 AM prints as 00:05.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm");

	@Test
	public void storedStringParsesBackToTheSameSchedule() {
		Schedule s = new Schedule("Run at 12:05 AM, Every 2 hours");
		assertEquals("12", s.getHour());
		assertEquals("05", s.getMinute());
		assertEquals("AM", s.getAmpm());
		assertEquals("Every 2 hours", s.getRepeat());
		// Every 2 hours is 120 minutes, or 7,200,000 milliseconds.
		assertEquals(120 * 60000L, s.getPeriod());
		assertEquals("Run at 12:05 AM, Every 2 hours", s.toString());
		// 12 AM is midnight, 12 PM noon
		assertEquals("03/04/2026 00:05", df.format(s.getStartDate("03/04/2026")));
		assertEquals("03/04/2026 12:05", df.format(new Schedule("12", "05", "PM", "Daily").getStartDate("03/04/2026")));
	}

	@Test
	public void nextRunStepsPastStartsForwardAndKeepsFutureOnes() throws Exception {
		Schedule s = new Schedule("03", "00", "PM", "Hourly");
		Date past = df.parse("01/01/2020 15:00");
		Date next = s.getNextRuntime("Hourly", past);
		long now = System.currentTimeMillis();
		// A start in 2020 is stepped forward to a time after now but no more than one hourly
		// period later.
		assertTrue(next.getTime() > now && next.getTime() <= now + s.getPeriod());
		// The steps are whole periods, so the next run stays on the hour of the 15:00 start.
		assertEquals(0, (next.getTime() - past.getTime()) % s.getPeriod());

		Date future = new Date(now + 86400000L * 3);
		// A start three days ahead is already in the future and is returned unchanged.
		assertEquals(future, s.getNextRuntime("Hourly", future));
	}
}
