/*
 * Parses ISO date strings and formats dates with SimpleDateFormat instances that are shared as
 * static fields. parse picks its pattern from the length of the string. formatWith wraps it so the
 * public formatters return an empty string on empty or unparsable input. parseUtc and parseLocal
 * create a new formatter for each call. DateFormatter relies on these, on isThisYear and on
 * currentTimeMillis.
 */
package com.selderio.fiba3x3.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateParser {

	private static final String TAG = DateParser.class.getSimpleName();
	/**
	 * These three formats are built without a locale, so they use the default locale.
	 */
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat isoOffsetDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
	@SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
	private static final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
	private static final SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
	private static final SimpleDateFormat isoDateFormatEnglish = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

	public static String formatYear(String date) {
		return formatWith(date, yearFormat);
	}

	public static String formatDayMonthYear(String date) {
		return formatWith(date, dayMonthYearFormat);
	}

	public static String toRelativeTime(String isoDate) {
		String relativeDate = "";
		try {
			if (isoDate != null) {
				// The time span is measured against the current time.
				relativeDate = DateUtils.getRelativeTimeSpanString(isoDateTimeFormat.parse(isoDate).getTime()).toString();
			}
		} catch (ParseException e) {
			Log.e(TAG, "Relative Date parsing failed for " + isoDate, e);
		}
		return relativeDate;
	}

	public static String formatDayMonthYear(Date date) {
		return dayMonthYearFormat.format(date);
	}

	public static String formatIsoDate(Date date) {
		return isoDateFormatEnglish.format(date);
	}

	private static String formatWith(String isoDate, SimpleDateFormat formatter) {
		String resultDate = "";
		if (!TextUtils.isEmpty(isoDate)) {
			try {
				Date date = parse(isoDate);
				resultDate = formatter.format(date);
			} catch (Exception e) {
				Log.e(TAG, "Date parsing failed for " + isoDate, e);
			}
		}
		return resultDate;
	}

	/**
	 * Ten characters means a date only. Fewer than 20 means a date-time with no offset. Anything
	 * longer is parsed with an offset.
	 */
	public static Date parse(final String isoTimestamp) throws ParseException {
		Date date;
		// Pick the format by the length of the timestamp
		if (isoTimestamp.length() == 10) {
			date = isoDateFormat.parse(isoTimestamp);
		} else if (isoTimestamp.length() < 20) {
			date = isoDateTimeFormat.parse(isoTimestamp);
		} else {
			// Turn a trailing "Z" into an explicit "+00:00" offset
			String hackedForAndroidIso = isoTimestamp.replace("Z", "+00:00");

			// The "Z" pattern expects the offset without the colon between hours and minutes, so drop it
			hackedForAndroidIso = hackedForAndroidIso.substring(0, 22) + hackedForAndroidIso.substring(23);

			// For input ending in T10:00:00Z, the string becomes T10:00:00+00:00. Since the offset
			// starts at index 19, index 22 is its colon, and removing it gives +0000.
			date = isoOffsetDateTimeFormat.parse(hackedForAndroidIso);
		}

		return date;
	}

	protected static Date parseUtc(final String isoTimestamp, final String format)
			throws ParseException {
		// Time zone is UTC but locale is the default locale.
		final SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.parse(isoTimestamp);
	}

	protected static Date parseLocal(final String isoTimestamp, final String format)
			throws ParseException {
		final SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.parse(isoTimestamp);
	}

	protected static boolean isThisYear(Date date) {
		Calendar calendar = toCalendar(date);
		Calendar now = Calendar.getInstance();
		// Both years are taken in the default calendar and time zone.
		return calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR);
	}

	private static Calendar toCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	public static long currentTimeMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}

}
