/*
 * Robolectric tests for the profile tab: sign-in errors and success, sign-out, the field checks of
 * join and update, the country autocomplete filter, and screen tracking. Helpers fill and submit
 * the sign-in form, read profile rows by building one adapter view per ProfileItemIndexes ordinal,
 * and read and close the message dialog a button shows. storedUser reads the user row with id key
 * 1 from the local database. The tracking test stops StubServers so that a tracked screen stays
 * stored, and restarts them in a finally block so later tests still have servers.
 */
package com.hotel.citypremiere.container;

import static com.hotel.citypremiere.AppTestSupport.openFirstHotel;
import static com.hotel.citypremiere.AppTestSupport.waitFor;
import static com.hotel.citypremiere.AppTestSupport.waitLoaded;
import static com.hotel.citypremiere.container.MailGalleryMapTest.tab;
import static com.hotel.citypremiere.container.MailGalleryMapTest.tap;
import static com.hotel.citypremiere.container.MailGalleryMapTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.hotel.citypremiere.container.profile.ProfileTabFragment.ProfileItemIndexes.*;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.hotel.citypremiere.AppTestSupport;
import com.hotel.citypremiere.ContainerActivity;
import com.hotel.citypremiere.ContainerActivity.TabIndexes;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.adapter.CountryAutoCompleteAdapter;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.api.DataParser;
import com.hotel.citypremiere.container.profile.ProfileTabFragment.ProfileItemIndexes;
import com.hotel.citypremiere.database.DBAdapter;
import com.hotel.citypremiere.models.User;
import com.hotel.citypremiere.utils.TrackerUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestSupport.RealTabHost.class, AppTestSupport.RealTabSpec.class})
public class ProfileTrackingTest {

	@BeforeClass
	public static void startServers() throws Exception {
		StubServers.start();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		StubServers.stop();
	}

	private static void signIn(ContainerActivity container, String username, String password) throws Exception {
		((TextView) container.findViewById(R.id.username_text)).setText(username);
		((TextView) container.findViewById(R.id.password_text)).setText(password);
		container.findViewById(R.id.signin_button).performClick();
		// Sign-in goes to the servers, so the helper waits for loading to end before the caller
		// reads toasts or rows.
		waitLoaded(container);
	}

	/** The values the profile list shows, row by row. */
	private static List<String> profileRows(ContainerActivity container) {
		ListView list = container.findViewById(R.id.listView);
		List<String> rows = new ArrayList<>();
		// One row for each ProfileItemIndexes value, in ordinal order, each built fresh from the
		// adapter.
		for (int i = 0; i < ProfileItemIndexes.values().length; i++)
			rows.add(text(list.getAdapter().getView(i, null, list), R.id.edit_text));
		return rows;
	}

	private static void type(ContainerActivity container, ProfileItemIndexes row, String value) {
		ListView list = container.findViewById(R.id.listView);
		((TextView) list.getAdapter().getView(row.ordinal(), null, list).findViewById(R.id.edit_text)).setText(value);
	}

	/** Taps the button and returns the message of the dialog it shows, closing the dialog. */
	private static String dialogOf(ContainerActivity container, int button) throws Exception {
		container.findViewById(button).performClick();
		waitLoaded(container);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The button must have opened a dialog; its button is pressed to close it before the next
		// step.
		assertTrue(dialog.isShowing());
		String message = text(dialog.getWindow().getDecorView(), R.id.messagetextView);
		dialog.findViewById(R.id.button).performClick();
		return message;
	}

	private static User storedUser(ContainerActivity container) {
		// Opens the database for each call and closes the cursor and database once the User is
		// built from the row.
		DBAdapter db = new DBAdapter(container).open();
		Cursor cursor = db.getUserByIdKey(1);
		User user = new User(cursor);
		cursor.close();
		db.close();
		return user;
	}

	@Test
	public void profile() throws Exception {
		ContainerActivity container = openFirstHotel();
		tap(tab(container, TabIndexes.PROFILE_TAB));
		// Signing in with both fields empty is stopped before any request, with the empty-login
		// dialog.
		assertEquals(container.getString(R.string.dialog_login_empty_text), dialogOf(container, R.id.signin_button));
		// Each pair is expected to fail in its own way, in this order: wrong password, unknown
		// member, unconfirmed registration, server error; this order must match the expected
		// toasts below.
		String[][] answers = {{"sara.haddad@mail.example", "Pearl#2023"}, {"nadia.saleh@mail.example", "Pearl#2024"},
				{"omar.khalil@mail.example", "Creek#2024"}, {"lina.farah@mail.example", "Bay#2024"}};
		List<String> toasts = new ArrayList<>();
		for (String[] answer : answers) {
			signIn(container, answer[0], answer[1]);
			toasts.add(ShadowToast.getTextOfLatestToast());
		}
		assertEquals(Arrays.asList(container.getString(R.string.incorrect_password_msg), container.getString(R.string.member_not_found_msg),
				container.getString(R.string.registration_not_confirmed_text), container.getString(R.string.server_error_msg)), toasts);

		signIn(container, "sara.haddad@mail.example", "Pearl#2024");
		// After a good sign-in the rows follow the ProfileItemIndexes order, and the user is
		// stored with local id 1.
		assertEquals(Arrays.asList("sara.haddad@mail.example", "Pearl#2024", "Mrs", "Sara", "Haddad", "Jordan", "12 Apr 1988",
				"United Arab Emirates", "Dubai", "Al Wasl Road 14, Jumeirah", "+971 50 123 4567", "sara.haddad@mail.example"),
				profileRows(container));
		assertEquals("sara.haddad@mail.example", storedUser(container).getUser_username());
		assertEquals(1, DataParser.getLocalUserID(container));

		// left_button signs out: the sign-in form returns, the local id falls to -1 and DataHelper
		// drops the user.
		container.findViewById(R.id.left_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(container.findViewById(R.id.signin_button).isShown());
		assertEquals(-1, DataParser.getLocalUserID(container));
		assertNull(DataHelper.getInstance().getmUser());
	}

	@Test
	public void joinNowAndUpdateProfileCheckTheirFields() throws Exception {
		ContainerActivity container = openFirstHotel();
		tap(tab(container, TabIndexes.PROFILE_TAB));
		container.findViewById(R.id.joinnow_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// row to fill before the next submit (null: none), the dialog that submit shows
		Object[][] steps = {{null, "", R.string.dialog_username_empty_text}, {USERNAME_INDEX, "sam", R.string.dialog_email_invalid_text},
				{USERNAME_INDEX, "sam.rahal@mail.example", R.string.dialog_password_empty_text}, {PASSWORD_INDEX, "Sun#2025", R.string.dialog_first_name_empty_text},
				{FIRST_NAME_INDEX, "Sam", R.string.dialog_last_name_empty_text}, {LAST_NAME_INDEX, "Rahal", R.string.dialog_phone_empty_text},
				{COUNTRY_INDEX, "Atlantis", R.string.dialog_country_invalid_text}, {COUNTRY_INDEX, "jordan", R.string.dialog_phone_empty_text},
				{PHONE_INDEX, "+962 79 555 0101", R.string.dialog_profile_created_text}};
		// The steps follow the form's check order: username, email format, password, first name,
		// last name, phone and then country; the lowercase "jordan" passes the country check, so
		// the next dialog is about the empty phone again.
		for (Object[] step : steps) {
			if (step[0] != null)
				type(container, (ProfileItemIndexes) step[0], (String) step[1]);
			assertEquals(container.getString((int) step[2]), dialogOf(container, R.id.continue_button));
		}
		// The created profile is stored locally with its email.
		assertEquals("sam.rahal@mail.example", storedUser(container).getEmail());

		container.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		signIn(container, "sam.rahal@mail.example", "Sun#2025");
		// Updating checks the email again, first for empty and then for format, before the city
		// change is saved.
		type(container, EMAIL_INDEX, "");
		assertEquals(container.getString(R.string.dialog_email_empty_text), dialogOf(container, R.id.continue_button));
		type(container, EMAIL_INDEX, "sam@");
		assertEquals(container.getString(R.string.dialog_email_invalid_text), dialogOf(container, R.id.continue_button));
		type(container, EMAIL_INDEX, "sam@rahal.example");
		type(container, CITY_INDEX, "Amman");
		assertEquals(container.getString(R.string.dialog_profile_updated_text), dialogOf(container, R.id.continue_button));
		// Both the new city and the new email reach the stored user.
		assertEquals(Arrays.asList("Amman", "sam@rahal.example"), Arrays.asList(storedUser(container).getCity(), storedUser(container).getEmail()));
	}

	private static List<String> tracked(ContainerActivity container) {
		ArrayList<String> screens = new ArrayList<>(), times = new ArrayList<>();
		// Fills two parallel lists with every stored tracking entry: screen ids and their times.
		TrackerUtils.getAllTrackingData(screens, times, container);
		long now = System.currentTimeMillis() / 1000;
		for (String time : times)
			assertTrue(Math.abs(Long.parseLong(time) - now) < 60);
		return screens;
	}

	@Test
	public void countrySuggestionsShowTheirOwnPass() throws Exception {
		// The country list in DataHelper must be filled before the adapter is built from it.
		DataParser.fillCountriesList(RuntimeEnvironment.getApplication());
		CountryAutoCompleteAdapter adapter = new CountryAutoCompleteAdapter(RuntimeEnvironment.getApplication(), DataHelper.getInstance().getListOfCountries());
		Filter filter = adapter.getFilter();
		// The filter's protected methods are called by reflection so the race can be replayed in a
		// fixed order on one thread.
		Method perform = filter.getClass().getDeclaredMethod("performFiltering", CharSequence.class);
		// publishResults takes whatever type performFiltering returns, so that return type is used
		// in the lookup.
		Method publish = filter.getClass().getDeclaredMethod("publishResults", CharSequence.class, perform.getReturnType());
		perform.setAccessible(true);
		publish.setAccessible(true);
		// typing on: the filter thread finds the matches of "Jo" while "J"'s are still being published
		Object j = perform.invoke(filter, "J");
		perform.invoke(filter, "Jo");
		publish.invoke(filter, "J", j);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			shown.add(adapter.getItem(i).getCountryName());
		// The adapter must show the matches of "J", the pass whose results were published, not
		// those of the later "Jo" pass.
		assertEquals(Arrays.asList("Jamaica", "Japan", "Jordan"), shown);
	}

	@Test
	public void tracking() throws Exception {
		ContainerActivity container = openFirstHotel();
		// Waits until entries left from opening the hotel are sent and the stored list is empty.
		waitFor(() -> tracked(container).isEmpty());
		// With the servers down the map screen's entry cannot be sent, so it stays stored.
		StubServers.stop();
		try {
			tap(tab(container, TabIndexes.MAP_TAB));
			waitLoaded(container);
			// The stored entry is the ordinal of MAP_SCREEN as a string.
			assertEquals(Arrays.asList(String.valueOf(DataHelper.CURRENT_SCREEN.MAP_SCREEN.ordinal())), tracked(container));
		} finally {
			StubServers.start();
		}
		// With the servers back, leaving the map lets the stored entry be sent, and the list
		// drains to empty.
		container.onBackPressed();
		AppTestSupport.runFrames(container);
		waitFor(() -> tracked(container).isEmpty());
	}
}
