/*
 * Drives the booking flow of the hotel app end to end under Robolectric, against the servers that
 * StubServers starts once for the class. The tests cover the availability search, the rate and
 * guest-details steps for each room, and filling a guest from a picked contact. Each test reaches
 * a ContainerActivity, keeps it in mActivity, and then acts only by tapping real views. Each tap
 * drains the main looper, so fragment changes and dialogs are in place before the next lookup.
 * Helpers scroll list-backed form rows into view, find views by exact text through a recursive
 * search, and read dialogs and toasts through Robolectric shadows.
 */
package com.hotel.citypremiere.container.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.hotel.citypremiere.AppTestSupport;
import com.hotel.citypremiere.ContainerActivity;
import com.hotel.citypremiere.HomeActivity;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.api.DataParser;
import com.hotel.citypremiere.container.FakeFragment;
import com.hotel.citypremiere.utils.MyDateUtils;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestSupport.RealTabHost.class, AppTestSupport.RealTabSpec.class})
public class BookingJobsTest {

	// Set by each test before any helper runs. next, top, form, option, choose, shownText and
	// field all read it, so calling them earlier throws a NullPointerException.
	private ContainerActivity mActivity;

	@BeforeClass
	public static void startServers() throws Exception {
		// Started once for all tests in the class. availability stops and restarts them in the
		// middle of the test.
		StubServers.start();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		StubServers.stop();
	}

	@Test
	public void availability() throws Exception {
		HomeActivity home = AppTestSupport.launchHome();
		// Taps the book button on the first page of the home screen's flipper, then opens the
		// activity that the home screen started.
		tap(((ViewGroup) home.findViewById(R.id.viewflipper)).getChildAt(0).findViewById(R.id.book_button));
		ActivityController<ContainerActivity> hotel = AppTestSupport.openHotel(shadowOf(home).getNextStartedActivity());
		mActivity = hotel.get();
		String pageHotel = mActivity.mSelectedHotel.getHotelName();
		// The hotel of the tapped page arrives preselected, so its name shows in form row 3 until
		// another city is chosen at 92.
		assertTrue(shown(form(3), pageHotel));
		// Next with an incomplete selection only raises the selection dialog. assertDialog also
		// dismisses it.
		next();
		assertDialog(R.string.dialog_booking_selection_text);
		choose(R.string.city_text, "Abu Dhabi");
		assertFalse(shown(form(3), pageHotel));
		choose(R.string.hotel_text, "Corniche Bay Hotel");
		choose(R.string.room_type_text, "Sea View Room");

		// One month ahead of today, matching the single tap on ">" in the check-in calendar. Days
		// 10, 11 and 13 of this month give the expected texts.
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, 1);
		tap(form(0).findViewById(R.id.layoutchekin));
		tap(find(calendar("CHECK_IN"), ">"));
		tap(find(calendar("CHECK_IN"), "10"));
		// Picking check-in day 10 also moves checkout to the following day, 11.
		assertEquals(day(month, 10, "dd/MM/yyyy"), shownText(R.id.checkin_date_text));
		assertEquals(day(month, 11, "dd/MM/yyyy"), shownText(R.id.checkout_date_text));
		tap(form(0).findViewById(R.id.layoutchekout));
		// In the checkout calendar, the current checkout day, 11, is drawn in white.
		assertEquals(Color.WHITE, find(calendar("CHECK_OUT"), "11").getCurrentTextColor());
		// A checkout on day 9, before the check-in on day 10, must end the search with the
		// no-rooms toast.
		tap(find(calendar("CHECK_OUT"), "9"));
		next();
		waitForToast(R.string.no_rooms_available_text);
		tap(form(0).findViewById(R.id.layoutchekout));
		// Checkout on 13 makes the 10 to 13 range that title_1 shows at 129.
		tap(find(calendar("CHECK_OUT"), "13"));

		tap(form(1).findViewById(R.id.room_number_imagebutton));
		tap(find(latestDialog(), "2"));
		// The third child of the rooms table gets 2 adults and 1 child. Its header reads "Room 2,
		// 2 Adults" at 133.
		tap(((ViewGroup) form(2).findViewById(R.id.rooms_table)).getChildAt(2).findViewById(R.id.adults_number_imagebutton));
		tap(find(latestDialog(), "2"));
		tap(((ViewGroup) form(2).findViewById(R.id.rooms_table)).getChildAt(2).findViewById(R.id.children_number_imagebutton));
		tap(find(latestDialog(), "1"));

		// With the servers down, the search must end in the availability error toast. The finally
		// block restarts them even if that wait fails, so the rest of the class still has servers.
		StubServers.stop();
		try {
			next();
			waitForToast(R.string.availability_error_text);
		} finally {
			StubServers.start();
		}
		next();
		// waitFor polls until BookingMainFragment is on top of the booking stack. idle then runs
		// the layout work it queued.
		AppTestSupport.waitFor(() -> top() instanceof BookingMainFragment);
		idle();
		// Both stay dates, each formatted as "MMM dd, yyyy" and joined by " - ".
		assertEquals(day(month, 10, "MMM dd, yyyy") + " - " + day(month, 13, "MMM dd, yyyy"), shownText(R.id.title_1));
		assertTrue(shown(option(0), "Best Flexible Rate") && shown(option(0), "Bed and Breakfast") && shown(option(0), "Advance Purchase"));
		assertEquals("Sea View Room", ((TextView) option(0).findViewById(R.id.room_title)).getText().toString());
		// Switching to the option2 tab shows room 2's header and its own room list, led by
		// Superior Room and without the Sea View Room chosen for room 1.
		tap(top().requireView().findViewById(R.id.option2));
		assertEquals("Room 2, 2 Adults", shownText(R.id.title_2));
		assertEquals("Superior Room", ((TextView) option(0).findViewById(R.id.room_title)).getText().toString());
		assertFalse(shown(option(0), "Sea View Room"));

		// the screen is closed after its state was saved, as on rotation
		hotel.pause().saveInstanceState(new Bundle()).stop().destroy();
	}

	@Test
	public void availabilityWithoutLoadedHotels() throws Exception {
		// the booking screen reopened in a fresh process, before the hotels are loaded again
		DataHelper.setInstance(null);
		// Only the hotel id and the booking-mode extra are passed. The screen must still land on
		// AvailabilityFragment.
		mActivity = AppTestSupport.openHotel(new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
				.putExtra("selectedHotelID", 101).putExtra("isBookingMode", true)).get();
		assertTrue(top() instanceof AvailabilityFragment);
	}

	@Test
	public void book() throws Exception {
		// Registers Contacts under the contacts authority, so the lookups after the pick at room 3
		// reach its query.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		mActivity = AppTestSupport.openFirstHotel();
		// Signs in through the profile tab first, so that room 2 can later be filled from the
		// profile.
		mActivity.setCurrentTab(ContainerActivity.TabIndexes.PROFILE_TAB.ordinal());
		AppTestSupport.runFrames(mActivity);
		// The sign-in screen is the last fragment on the profile tab's stack.
		View signIn = mActivity.mStacks.get(ContainerActivity.TabIndexes.PROFILE_TAB.name()).lastElement().requireView();
		((EditText) signIn.findViewById(R.id.username_text)).setText("sara.haddad@mail.example");
		((EditText) signIn.findViewById(R.id.password_text)).setText("Pearl#2024");
		tap(signIn.findViewById(R.id.signin_button));
		// Waits for the signed-in flag, then for the hotel data to finish loading, before the
		// booking starts.
		AppTestSupport.waitFor(() -> DataParser.getIsSignedIn(mActivity));
		AppTestSupport.waitLoaded(mActivity);

		// The same book_container view opens the availability form from the hotel screen, then
		// advances each booking step.
		tap(mActivity.findViewById(R.id.book_container));
		choose(R.string.room_type_text, "Deluxe Room");
		tap(form(1).findViewById(R.id.room_number_imagebutton));
		tap(find(latestDialog(), "3"));
		next();
		AppTestSupport.waitFor(() -> top() instanceof BookingMainFragment);
		idle();

		// room 1: rate info, then each field typed as its dialog asks for it
		next();
		assertDialog(R.string.dialog_no_rate_text);
		TextView rate = find(option(0), "Best Flexible Rate");
		// The info button shares a parent with the rate's title, so it is found from there.
		tap(((View) rate.getParent()).findViewById(R.id.rate_info_button));
		Fragment popup = mActivity.getSupportFragmentManager().findFragmentByTag(BookingOptionFragment.POPUP_FRAGMENT);
		WebView page = popup.requireView().findViewById(R.id.webview1);
		assertEquals("file:///android_asset/rate_info.html", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/rate_info.html");
		String js = unescape(shadowOf(page).getLastLoadedUrl());
		assertTrue(js, js.startsWith("javascript:fillRateInfoDetailData('{") && js.contains("\"rate_title\":\"Best Flexible Rate\"")
				&& js.contains("\"rate_description\":\"Room only. Free cancellation until 24 hours before arrival; pay at the hotel.\""));
		tap(popup.requireView().findViewById(R.id.popuCloseButton));
		assertFalse(popup.isAdded());
		// Tapping the room entry satisfies the rate check, so the next press asks for the title
		// instead.
		tap(find(option(0), "Deluxe Room"));
		next();
		assertDialog(R.string.dialog_title_empty_text);
		// The title picker opens from the edit_first_title button in the row labelled Title.
		tap(row(find(option(1), "Title")).findViewById(R.id.edit_first_title));
		tap(find(latestDialog(), "Miss"));
		String[][] fields = {{"First name", "Rania"}, {"Family name", "Saleh"}, {"Country", "Atlantis"}, {"Country", "Jordan"},
				{"Email", "rania.saleh"}, {"Email", "rania.saleh@mail.example"}, {"Mobile", "+962 79 555 0101"}};
		int[] asked = {R.string.dialog_first_name_empty_text, R.string.dialog_last_name_empty_text, R.string.dialog_country_empty_text,
				R.string.dialog_country_invalid_text, R.string.dialog_email_empty_text, R.string.dialog_email_invalid_text, R.string.dialog_mobile_empty_text};
		// Each pass presses next, checks the dialog for the field that is still empty or invalid,
		// then types its value, so the order matters. At i=2 "Atlantis" is typed, so at i=3 next
		// raises the invalid-country dialog, and only then is "Jordan" typed. Email goes the same
		// way at i=4 and i=5.
		for (int i = 0; i < fields.length; i++) {
			next();
			assertDialog(asked[i]);
			field(fields[i][0]).setText(fields[i][1]);
		}
		// room 2: the signed-in user's profile
		next();
		assertDialog(R.string.dialog_no_rate_text);
		assertEquals(R.id.option2, ((RadioGroup) top().requireView().findViewById(R.id.buttongrouptab)).getCheckedRadioButtonId());
		tap(find(option(0), "Deluxe Room"));
		// Fills room 2 from the signed-in user's profile. The family name comes from that profile.
		tap(option(1).findViewById(R.id.personnalInfoButton));
		assertEquals("Haddad", field("Family name").getText().toString());
		// room 3: a contact picked from the phone's contacts
		next();
		assertDialog(R.string.dialog_no_rate_text);
		tap(find(option(0), "Deluxe Room"));
		// The contact button starts an ACTION_PICK. The result hands back the URI of contact 7,
		// which Contacts answers through its default branch.
		tap(option(1).findViewById(R.id.useContactBookButton));
		Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		// Lets the contact's details load into the form. The email comes from the /data/emails
		// branch of Contacts.
		idle();
		assertEquals("noor.aziz@mail.example", field("Email").getText().toString());
		// The contact supplies no title, so the title dialog follows, and MR is picked.
		next();
		assertDialog(R.string.dialog_title_empty_text);
		tap(row(find(option(1), "Title")).findViewById(R.id.edit_first_title));
		tap(find(latestDialog(), "MR"));

		next();
		// After the last room, next is expected to show the booking-confirmed dialog. The booking
		// stack is then left with a single FakeFragment.
		AppTestSupport.waitFor(() -> mActivity.getString(R.string.dialog_booking_confirmed_text).equals(dialogText()));
		assertTrue(mActivity.mBookStack.size() == 1 && top() instanceof FakeFragment);
	}

	/** Plays the phone's contacts store, holding the one contact the picker hands back. */
	public static class Contacts extends ContentProvider {

		/**
		 * Picks the answer by URI path. Each branch returns a cursor of one row. The default
		 * branch covers the contact URI itself.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			switch (uri.getPath()) {
				case "/data/phones":
					return row(new String[]{Phone.TYPE, Phone.NUMBER}, Phone.TYPE_MOBILE, "+971 55 555 0177");
				case "/data/emails":
					return row(new String[]{Email.DATA}, "noor.aziz@mail.example");
				case "/data/postals":
					// POBOX, REGION and POSTCODE are null, so the form gets street, city and
					// country only.
					return row(new String[]{StructuredPostal.STREET, StructuredPostal.POBOX, StructuredPostal.CITY, StructuredPostal.REGION,
							StructuredPostal.POSTCODE, StructuredPostal.COUNTRY, StructuredPostal.TYPE}, "Corniche Road 3", null, "Abu Dhabi", null, null,
							"United Arab Emirates", StructuredPostal.TYPE_HOME);
				case "/data":
					return row(new String[]{StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME, StructuredName.DISPLAY_NAME}, "Noor", "Aziz", "Noor Aziz");
				default:
					// Echoes the last path segment as the _ID, so ".../7" gives 7, and marks the
					// contact as having a phone number.
					return row(new String[]{BaseColumns._ID, Phone.HAS_PHONE_NUMBER}, uri.getLastPathSegment(), "1");
			}
		}

		/**
		 * values must match columns in count and order. MatrixCursor.addRow throws
		 * IllegalArgumentException when the count differs.
		 */
		private static Cursor row(String[] columns, Object... values) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(values);
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// The same type is returned for every URI.
			return ContactsContract.Contacts.CONTENT_TYPE;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Only reads are served. insert, delete and update each throw.
			throw new UnsupportedOperationException();
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, so posted UI work has happened before the next
		// check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Climbs from view to the nearest clickable ancestor, stopping below any list. Inside an
	// AbsListView it fires performItemClick with the row's position, because list rows take clicks
	// through the list's listener. Otherwise it calls performClick. For example, a TextView in a
	// ListView row climbs to that row and fires an item click.
	private static void tap(View view) {
		ViewParent parent = view.getParent();
		while (!view.isClickable() && parent instanceof View && !(parent instanceof AbsListView))
			parent = (view = (View) parent).getParent();
		if (parent instanceof AbsListView)
			((AbsListView) parent).performItemClick(view, ((AbsListView) parent).getPositionForView(view), 0);
		else
			view.performClick();
		idle();
	}

	private void next() {
		tap(mActivity.findViewById(R.id.book_container));
	}

	private Fragment top() {
		// The fragment last pushed on the booking stack, which is the screen in front.
		return mActivity.mBookStack.lastElement();
	}

	/** Row position of the availability form, scrolled into view. */
	private View form(int position) {
		return shownRow(top().requireView().findViewById(R.id.listView), position);
	}

	/** Row position of the shown room tab of the booking screen, scrolled into view. */
	private View option(int position) {
		return shownRow(mActivity.findViewById(R.id.fragment_option_content).findViewById(R.id.listView), position);
	}

	// setSelection scrolls the row into view, and idle lays it out. The list holds children only
	// for its visible rows, so the child index is position minus the first visible position:
	// position 3 with row 1 first visible gives child 2.
	private static View shownRow(AbsListView list, int position) {
		list.setSelection(position);
		idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Opens the city, hotel or room type list from its row of the availability screen and picks item. */
	private void choose(int row, String item) throws Exception {
		tap(find(form(3), mActivity.getString(row)));
		// The list may fill in later, so this waits until the item appears before tapping it.
		// Afterwards the form must be back on top, showing the choice in row 3.
		AppTestSupport.waitFor(() -> shown(top().getView(), item));
		tap(find(top().requireView(), item));
		assertTrue(top() instanceof AvailabilityFragment && shown(form(3), item));
	}

	private View calendar(String tag) {
		// The calendars are dialog fragments tagged "CHECK_IN" or "CHECK_OUT".
		return ((DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
	}

	private static View latestDialog() {
		// The decor view lets find search the whole dialog window.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** The message of the dialog on screen, or null. */
	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when no dialog was shown, when it is no longer showing, or when it has no
		// messagetextView.
		TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.messagetextView);
		return message == null ? null : message.getText().toString();
	}

	private void assertDialog(int text) {
		assertEquals(mActivity.getString(text), dialogText());
		// Dismissing the dialog keeps it from staying on screen, so a later dialogText does not
		// read its text again.
		ShadowDialog.getLatestDialog().dismiss();
		idle();
	}

	private void waitForToast(int text) throws Exception {
		AppTestSupport.waitFor(() -> mActivity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
		// The reset stops an old toast from satisfying a later wait for the same text.
		ShadowToast.reset();
	}

	private static String day(Calendar month, int day, String pattern) {
		// The clone leaves month untouched. Passing the next month and 10 gives the 10th of that
		// month in the pattern.
		Calendar date = (Calendar) month.clone();
		date.set(Calendar.DAY_OF_MONTH, day);
		return MyDateUtils.format(date.getTime(), pattern, null);
	}

	private String shownText(int id) {
		return ((TextView) mActivity.findViewById(id)).getText().toString();
	}

	private static boolean shown(View root, String text) {
		// A null root gives false, which covers top().getView() before the fragment's view exists.
		return root != null && find(root, text) != null;
	}

	/** The view under root showing exactly text, or null. */
	private static TextView find(View root, String text) {
		return (TextView) find(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
	}

	// Depth-first search that tests the root before its children. The first match wins, so the
	// view found for repeated texts depends on child order.
	private static View find(View root, java.util.function.Predicate<View> match) {
		if (match.test(root))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), match);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The guest detail field of the shown room tab under its label. */
	private EditText field(String label) {
		// Finds the label's row, then returns the first EditText inside it.
		return (EditText) find(row(find(option(1), label)), EditText.class::isInstance);
	}

	/** The row of a form holding the label. */
	private static ViewGroup row(View label) {
		View row = label;
		// Climbs from the label until the parent is a TableLayout or a list, so the view returned
		// is the whole form row.
		while (!(row.getParent() instanceof TableLayout) && !(row.getParent() instanceof AbsListView))
			row = (View) row.getParent();
		return (ViewGroup) row;
	}

	/** The JavaScript text as the page receives it (\\uXXXX escapes undone). */
	private static String unescape(String js) {
		Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(js);
		StringBuffer out = new StringBuffer();
		while (m.find())
			m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		m.appendTail(out);
		return out.toString();
	}
}
