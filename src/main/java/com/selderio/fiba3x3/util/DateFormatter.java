/*
 * Turns ISO timestamp strings into display text: relative labels, dates whose pattern drops the
 * year when it is the current year, and 24-hour times. It also formats ordinals, win/loss records
 * and percentages. Parsing goes through DateParser, and both empty input and a ParseException give
 * an empty string. formatDate and formatTime take an inUtc flag that switches the input pattern to
 * one with a numeric offset.
 */
package com.selderio.fiba3x3.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.selderio.fiba3x3.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

	public static String toRelativeTimeLabel(Context context, String isoTimestamp) {
		if (TextUtils.isEmpty(isoTimestamp)) {
			return "";
		}

		try {
			String relativeTimeLabel = "";
			// Parses the text as UTC with no offset. SimpleDateFormat.parse(String) stops after
			// the seconds, so any trailing characters are ignored.
			long date = DateParser.parseUtc(isoTimestamp, "yyyy-MM-dd'T'HH:mm:ss").getTime();
			long now = DateParser.currentTimeMillis();

			// Skip timestamps in the future or not after the epoch
			if (date > now || date <= 0) {
				return "";
			}

			long diff = now - date;
			long oneMinute = 60 * 1000;
			long twoMinutes = oneMinute * 2;
			long oneHour = oneMinute * 60;
			long oneAndHalfHour = oneHour + (oneHour / 2);
			long oneDay = oneHour * 24;
			long twoDays = oneDay * 2;

			// Examples: 7 minutes gives the x-minutes label with 7, 65 minutes gives the an-hour
			// label, and 3 h 10 min gives the x-hours label with 3.
			if (diff < oneMinute) {
				relativeTimeLabel = context.getString(R.string.time_just_now);
			} else if (diff < (twoMinutes)) {
				relativeTimeLabel = context.getString(R.string.time_a_min_ago);
			} else if (diff < (oneMinute * 50)) {
				relativeTimeLabel = context.getString(R.string.time_x_min_ago, (diff / oneMinute));
			} else if (diff < oneAndHalfHour) {
				relativeTimeLabel = context.getString(R.string.time_an_hour_ago);
			} else if (diff < oneDay) {
				// Math.max keeps this at least 2. For example, 1 h 40 min divides down to 1 hour
				// but is shown as 2.
				relativeTimeLabel = context.getString(R.string.time_x_hours_ago, Math.max(2, (diff / (oneHour))));
			} else if (diff < twoDays) {
				relativeTimeLabel = context.getString(R.string.time_yesterday);
			} else {
				// Beyond two days, the platform's relative span string is used.
				relativeTimeLabel = DateUtils.getRelativeTimeSpanString(date).toString();
			}

			return relativeTimeLabel;
		} catch (ParseException ignored) {
		}

		return "";
	}

	public static String formatDate(
			String isoTimestamp,
			boolean inUtc,
			int dateStyle
	) {
		if (TextUtils.isEmpty(isoTimestamp)) {
			return "";
		}

		String dateFormatted = "";
		try {

			String inputFormat;
			if (inUtc) {
				// Every Z becomes +0000, so an ending such as T10:00:00Z becomes T10:00:00+0000,
				// which the Z pattern accepts.
				isoTimestamp = isoTimestamp.replace("Z", "+0000");
				inputFormat = "yyyy-MM-dd'T'HH:mm:ssZ";
			} else {
				inputFormat = "yyyy-MM-dd'T'HH:mm:ss";
			}

			// With the offset pattern the instant is fixed by the offset. Without it, the text is
			// read in the device's default time zone. Either way, output is in the default zone.
			Date date = DateParser.parseLocal(isoTimestamp, inputFormat);
			boolean isThisYear = DateParser.isThisYear(date);
			Locale designFormatLocale = Locale.ENGLISH;
			// Output uses English month and day names whatever the device locale is.
			DateFormat format = getLocalizedDateFormat(designFormatLocale, isThisYear, dateStyle);
			dateFormatted = format.format(date);
		} catch (ParseException ignored) { }

		return dateFormatted;
	}

	public static String formatTime(
			String isoTimestamp,
			boolean inUtc
	) {
		if (TextUtils.isEmpty(isoTimestamp)) {
			return "";
		}

		String timeFormatted = "";
		try {
			if (inUtc) {
				// A trailing Z becomes +0000 so the Z pattern can parse it, as in formatDate.
				isoTimestamp = isoTimestamp.replace("Z", "+0000");
			}
			String inputFormat = (inUtc) ? "yyyy-MM-dd'T'HH:mm:ssZ" : "yyyy-MM-dd'T'HH:mm:ss";
			// H gives a 24-hour clock with no leading zero, so 9:05 rather than 09:05.
			String outputFormat = "H:mm";
			Locale designFormatLocale = Locale.ENGLISH;

			Date date = DateParser.parseLocal(isoTimestamp, inputFormat);
			DateFormat format = new SimpleDateFormat(outputFormat, designFormatLocale);
			timeFormatted = format.format(date);
		} catch (ParseException ignored) { }

		return timeFormatted;
	}

	public static String withOrdinalSuffix(Integer value) {
		return value != null ? (value + ordinalSuffix(value)) : "";
	}

	/**
	 * 11, 12 and 13, also in later hundreds such as 111, take "th"; otherwise the last digit
	 * decides, e.g. 22 gives "nd" and 23 gives "rd".
	 */
	private static String ordinalSuffix(int value) {
		int modValue = value % 10;
		String suffix;
		if (value % 100 >= 11 && value % 100 <= 13) {
			suffix = "th";
		} else {
			switch (modValue) {
				case 1: suffix = "st"; break;
				case 2: suffix = "nd"; break;
				case 3: suffix = "rd"; break;
				default: suffix = "th"; break;
			}
		}
		return suffix;
	}

	public static String formatWinsLosses(Context context, Integer wins, Integer losses) {
		// A 0-0 record gives an empty string, just as a null count does.
		return wins != null && losses != null && (wins != 0 || losses != 0)
				? String.format(context.getString(R.string.team_wins_losses), wins, losses) : "";
	}

	public static String formatPercent(Float percent) {
		// The fraction is scaled by 100. For example, 0.256 gives "25.6%" and 0.5 gives "50%".
		return percent != null ? formatDecimal(percent * 100f) + "%" : "";
	}

	public static final String formatDecimal(Float decimal) {
		// The #.# pattern keeps at most one decimal digit and drops a trailing .0.
		return decimal != null ? new DecimalFormat("#.#").format(decimal) : "";
	}

	private static DateFormat getLocalizedDateFormat(Locale designFormatLocale, boolean isThisYear, int dateStyle) {
		DateFormat dateFormat;
		// On API 18 and later, the skeleton gives the best English pattern. Older versions use a
		// fixed style that ignores isThisYear.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			String skeletonPattern = getSkeletonPattern(isThisYear, dateStyle);
			String bestDateTimePattern = android.text.format.DateFormat.getBestDateTimePattern(designFormatLocale, skeletonPattern);
			dateFormat = new SimpleDateFormat(bestDateTimePattern, designFormatLocale);
		} else {
			dateFormat = DateFormat.getDateInstance(dateStyle);
		}
		return dateFormat;
	}

	private static String getSkeletonPattern(boolean isThisYear, int dateStyle) {
		String skeletonPattern = null;
		// Only FULL, MEDIUM and LONG have skeletons. Each drops yyyy when the date falls in the
		// current year.
		switch (dateStyle) {
			case DateFormat.FULL: {
				skeletonPattern = isThisYear ? "ccccMMMMd" : "ccccMMMMdyyyy";
				break;
			}
			case DateFormat.MEDIUM: {
				skeletonPattern = isThisYear ? "MMMd" : "MMMdyyyy";
				break;
			}
			case DateFormat.LONG: {
				skeletonPattern = isThisYear ? "MMMMd" : "MMMMdyyyy";
				break;
			}
		}
		return skeletonPattern;
	}

}
