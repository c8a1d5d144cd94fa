package com.sylarix.mobile.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for "yyyy-MM-dd" texts (a trailing " HH" is ignored).
 */
public class PubFun {

	/** -1, 0 or 1 as date1 is before, equal to or after date2. */
	public static int compareDate(String date1, String date2) {
		try {
			Date d1 = format().parse(date1);
			Date d2 = format().parse(date2);
			return Integer.signum(d1.compareTo(d2));
		} catch (ParseException e) {
			return Integer.signum(date1.compareTo(date2));
		}
	}

	/** The date days after date ("yyyy-MM-dd"); date itself when it cannot be read. */
	public static String addDay(String date, int days) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format().parse(date));
			calendar.add(Calendar.DAY_OF_MONTH, days);
			return format().format(calendar.getTime());
		} catch (ParseException e) {
			return date;
		}
	}

	private static SimpleDateFormat format() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	}
}
