package com.hotel.citypremiere.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates are written and read in English whatever the app language (Locale.setDefault follows the
 * language), so texts sent to the server or stored keep one form.
 */
public class MyDateUtils {

	/**
	 * Returns null when the text does not match the pattern.
	 */
	public static Date dateFromStringWithFormat(String text, String pattern, Context context) {
		try {
			return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String format(Date date, String pattern, Context context) {
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
	}

	public static Date addDaysToDate(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}

	/**
	 * "01" to "12", as printed on cards.
	 */
	public static String[] getMonthsOfYear() {
		String[] months = new String[12];
		for (int i = 0; i < months.length; i++)
			months[i] = String.format(Locale.ENGLISH, "%02d", i + 1);
		return months;
	}

	/**
	 * The current year and the n - 1 following ones.
	 */
	public static String[] getNYearsLaterString(int n) {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String[] years = new String[n];
		for (int i = 0; i < n; i++)
			years[i] = String.valueOf(year + i);
		return years;
	}

	/**
	 * "MM/yyyy", or null until both parts are chosen.
	 */
	public static String getDateForExpiryCreditCard(String month, String year) {
		if (month == null || year == null)
			return null;
		return month + "/" + year;
	}
}
