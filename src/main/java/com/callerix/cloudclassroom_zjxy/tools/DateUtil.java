/*
 * Builds date strings from the device clock, using the default time zone and locale.
 */
package com.callerix.cloudclassroom_zjxy.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * This year first, then the two before, e.g. {"2026", "2025", "2024"}.
	 */
	public static String[] Arr_YearsDate() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Derived from the current calendar year, so the three values shift when the year changes.
		return new String[] { year + "", (year - 1) + "", (year - 2) + "" };
	}

	/**
	 * Today as yyyy-MM-dd.
	 */
	public static String getdate() {
		// A new SimpleDateFormat is made on each call, so no formatter is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
