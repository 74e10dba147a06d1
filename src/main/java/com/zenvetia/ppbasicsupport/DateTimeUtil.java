/*
 * Formats and parses times with SimpleDateFormat in the US locale, so the output doesn't follow
 * the device locale; each call builds its own formatter instead of sharing one.
 */
package com.zenvetia.ppbasicsupport;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers. Unix times are in milliseconds, in the default time zone.
 */
public class DateTimeUtil {
	private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm";

	public static long getCurrentUnixTime() {
		return System.currentTimeMillis();
	}

	public static String getCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(getCurrentUnixTime()));
	}

	public static String convertUnixTimeToString(long millis) {
		return new SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.US).format(new Date(millis));
	}

	public static long convertStringToUnixTime(String date, String pattern) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		// Non-lenient parsing rejects out-of-range fields, such as month 13, instead of rolling
		// them into the next year; a string that doesn't match the pattern throws ParseException.
		format.setLenient(false);
		return format.parse(date).getTime();
	}
}
