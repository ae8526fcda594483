/*
 * Robolectric checks of two helpers: Utils.isValidSession, driven through the sign-in flag and
 * last-login time that DataParser stores, and MyDateUtils formatting, parsing, day arithmetic and
 * card-expiry text. signIn writes both stored values the same way each time, and restoreLocale
 * undoes the default-locale change that the date test makes.
 */
package com.hotel.citypremiere.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.hotel.citypremiere.api.DataParser;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionAndDatesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Read when the test instance is built, before any test changes the default, so that
	 * restoreLocale can put it back afterwards.
	 */
	private final Locale defaultLocale = Locale.getDefault();

	@After
	public void restoreLocale() {
		// Without this, the Arabic default set by the date test would stay in force for the tests
		// that run after it.
		Locale.setDefault(defaultLocale);
	}

	private void signIn(boolean signedIn, Date at) {
		DataParser.setIsSignedIn(signedIn, context);
		// The last-login time is stored as text in the yyyy/MM/dd HH:mm:ss pattern, and a null
		// date stores null, which the final check of the session test expects to make the session
		// invalid.
		DataParser.setLastLoginDate(at == null ? null : MyDateUtils.format(at, "yyyy/MM/dd HH:mm:ss", context), context);
	}

	@Test
	public void aSessionIsValidWhenSignedInWithinThirtyDays() {
		// A freshly started application has no stored sign-in yet, so the first check expects
		// false.
		assertFalse(Utils.isValidSession(context));
		signIn(true, new Date());
		assertTrue(Utils.isValidSession(context));
		// 29 and 31 days back bracket the thirty-day limit; 29L * 24 * 3600 * 1000 is
		// 2,505,600,000 ms, which is above the int maximum, so the long literal is needed.
		signIn(true, new Date(System.currentTimeMillis() - 29L * 24 * 3600 * 1000));
		assertTrue(Utils.isValidSession(context));
		signIn(true, new Date(System.currentTimeMillis() - 31L * 24 * 3600 * 1000));
		assertFalse(Utils.isValidSession(context));
		signIn(false, new Date());
		assertFalse(Utils.isValidSession(context));
		signIn(true, null);
		assertFalse(Utils.isValidSession(context));
	}

	@Test
	public void datesUseTheCallersPatternsInEnglishWhateverTheLanguage() {
		// With Arabic as the default, the expected English month names and Western digits show
		// that the patterns are applied in English regardless of the device language.
		Locale.setDefault(new Locale("ar"));
		// GregorianCalendar counts months from 0, so 2 is March, and the time is 17:04:09.
		Date date = new GregorianCalendar(1990, 2, 5, 17, 4, 9).getTime();
		assertEquals("Mar 05, 1990", MyDateUtils.format(date, "MMM dd, yyyy", context));
		assertEquals("05/03/1990", MyDateUtils.format(date, "dd/MM/yyyy", context));
		assertEquals("1990-03-05", MyDateUtils.format(date, "yyyy-MM-dd", context));
		// hh is the 12-hour field, so 17 o'clock prints as 05, while HH on the next line keeps 17.
		assertEquals("1990-03-05 05:04:09", MyDateUtils.format(date, "yyyy-MM-dd hh:mm:ss", context));
		assertEquals("1990/03/05 17:04:09", MyDateUtils.format(date, "yyyy/MM/dd HH:mm:ss", context));
		assertEquals("05 Mar 1990", MyDateUtils.format(date, "dd MMM yyyy", context));

		Date birthdate = MyDateUtils.dateFromStringWithFormat("05 Mar 1990", "dd MMM yyyy", context);
		assertEquals("1990-03-05", MyDateUtils.format(birthdate, "yyyy-MM-dd", context));
		// Text that does not match the pattern gives null instead of an exception.
		assertNull(MyDateUtils.dateFromStringWithFormat("1990-03-05", "dd MMM yyyy", context));

		// Month 1 is February, and 1990 is not a leap year, so 28 February plus one day is 1
		// March.
		assertEquals("1990-03-01", MyDateUtils.format(MyDateUtils.addDaysToDate(
				new GregorianCalendar(1990, 1, 28).getTime(), 1), "yyyy-MM-dd", context));
		assertEquals("03/2030", MyDateUtils.getDateForExpiryCreditCard("03", "2030"));
		// A missing year gives null rather than a partial text.
		assertNull(MyDateUtils.getDateForExpiryCreditCard("03", null));
	}
}
