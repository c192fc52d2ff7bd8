/*
 * Truncates Calendars in the default time zone to the start of their day and steps them forward by
 * whole calendar days, so that dates built this way compare equal as map keys.
 */
package com.soltator.sample.booking.svc.impl;

import java.util.Calendar;
import java.util.Date;

/**
 * Utility class for date manipulation.
 * 
 * 
 */
public class DateUtil {

	/**
	 * 
	 * @return A Calendar that represents midnight today
	 */
	public static Calendar midnight() {
		final Calendar result = Calendar.getInstance();
		setToMidnight(result);
		return result;
	}

	/**
	 * 
	 * @param date
	 * @return A Calendar that represents a midnight time on the specified date
	 */
	public static Calendar midnight(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		setToMidnight(cal);
		return cal;
	}

	/**
	 * Moves the date forward one day
	 * @param cal
	 */
	public static void nextDay(final Calendar cal) {
		cal.add(Calendar.DATE, 1);
	}

	private static void setToMidnight(Calendar day) {
		// HOUR_OF_DAY sets the 24-hour field, so a 15:30 time lands on 00:00 of the same day
		// rather than noon.
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
	}

}
