package com.cyderio.dbd.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utility methods to manipulate the Date objects
 */
public class DateUtil {

	public static final String FORMAT = "yyyy/MM/dd hh:mm:ss a";

	/**
	 * gives the date formated in String object
	 */
	public static String getDateString(Date now) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe.
		SimpleDateFormat df = new SimpleDateFormat(FORMAT);
		return df.format(now);
	}
}
