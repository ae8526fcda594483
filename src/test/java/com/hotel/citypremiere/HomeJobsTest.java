/*
 * Robolectric tests that drive HomeActivity against StubServers, which run once per class. They
 * cover the hotel carousel with its arrows and indicator dots, the language dialog, the info,
 * contact, book and map buttons, distances from a simulated location fix, the timer after destroy,
 * and saving the device token. Each test launches a fresh home through AppTestSupport.launchHome
 * and inspects views by id. The click helper idles the main looper before reading the started
 * intent, so posted click work has run first. restoreLocale puts back the default locale after
 * each test, so a locale change made in one test does not reach the next.
 */
package com.hotel.citypremiere;

import static com.hotel.citypremiere.AppTestSupport.launchHome;
import static com.hotel.citypremiere.AppTestSupport.tapHotelPage;
import static com.hotel.citypremiere.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.utils.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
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

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestSupport.RealTabHost.class, AppTestSupport.RealTabSpec.class})
public class HomeJobsTest {

	// Captured when the class loads, before any test runs, so it holds the default locale that
	// restoreLocale puts back.
	private static final Locale LOCALE = Locale.getDefault();

	@BeforeClass
	public static void startServers() throws Exception {
		StubServers.start();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		StubServers.stop();
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(LOCALE);
	}

	// Casts whatever view has the id to TextView, so a missing id ends in a NullPointerException
	// and a non-text view in a ClassCastException.
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** "name - city | distance" of each carousel page. */
	private static List<String> pages(HomeActivity home) {
		ViewFlipper flipper = home.findViewById(R.id.viewflipper);
		List<String> pages = new ArrayList<>();
		// Walks the flipper's children in order, joining each page's name and distance with " | ",
		// as in "Marina Pearl Hotel - Dubai | -- km".
		for (int i = 0; i < flipper.getChildCount(); i++)
			pages.add(text(flipper.getChildAt(i), R.id.hotel_name) + " | " + text(flipper.getChildAt(i), R.id.distance));
		return pages;
	}

	/** The index of the indicator dot that is on; fails unless exactly one is. */
	private static int dotOn(HomeActivity home) {
		LinearLayout dots = home.findViewById(R.id.indicatorContainer);
		int on = -1;
		for (int i = 0; i < dots.getChildCount(); i++)
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.indicator_circle_on) {
				// A second lit dot fails here, because on is already set.
				assertEquals(-1, on);
				on = i;
			}
		// Returns -1 when no dot is lit, and callers' assertEquals on an index then fails.
		return on;
	}

	private static View currentPage(HomeActivity home) {
		return ((ViewFlipper) home.findViewById(R.id.viewflipper)).getCurrentView();
	}

	private static Intent click(HomeActivity home, View view) {
		view.performClick();
		// Runs the work posted by the click before the started activity is read;
		// getNextStartedActivity gives null when nothing was started.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(home).getNextStartedActivity();
	}

	private static String dialogMessage() {
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.messagetextView);
	}

	@Test
	public void hotelCarousel() throws Exception {
		HomeActivity home = launchHome();
		// Before any location fix, every page shows "-- km" in place of a distance.
		assertEquals(Arrays.asList("Marina Pearl Hotel - Dubai | -- km", "Creekside Heritage Hotel - Dubai | -- km",
				"Corniche Bay Hotel - Abu Dhabi | -- km"), pages(home));
		assertEquals(0, dotOn(home));
		ImageView welcome = currentPage(home).findViewById(R.id.imageView);
		// Polls until the welcome image takes the CENTER_INSIDE scale type and only then checks
		// its bitmap width.
		waitFor(() -> welcome.getScaleType() == ImageView.ScaleType.CENTER_INSIDE);
		assertEquals(96, ((BitmapDrawable) welcome.getDrawable()).getBitmap().getWidth());

		View next = home.findViewById(R.id.right_arrow);
		View previous = home.findViewById(R.id.left_arrow);
		// Previous on the first page does not wrap: the dot stays at 0.
		previous.performClick();
		assertEquals(0, dotOn(home));
		// Three clicks from page 0 with three pages end on index 2, not on 0, so next stops at the
		// last page.
		next.performClick();
		next.performClick();
		next.performClick();
		assertEquals("Corniche Bay Hotel - Abu Dhabi", text(currentPage(home), R.id.hotel_name));
		assertEquals(2, dotOn(home));
		// One step back from index 2 lands on index 1, and the dot follows the page.
		previous.performClick();
		assertEquals("Creekside Heritage Hotel - Dubai", text(currentPage(home), R.id.hotel_name));
		assertEquals(1, dotOn(home));
	}

	@Test
	public void language() throws Exception {
		HomeActivity home = launchHome();
		home.findViewById(R.id.select_language).performClick();
		ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		assertEquals(2, choices.getAdapter().getCount());
		// Choosing item 0 keeps this activity: nothing finishes, nothing is started, and a hotel
		// still opens with its English name.
		choices.performItemClick(null, 0, 0);
		assertFalse(home.isFinishing());
		assertNull(shadowOf(home).getNextStartedActivity());
		ContainerActivity same = AppTestSupport.openHotel(tapHotelPage(home)).get();
		assertEquals("Marina Pearl Hotel - Dubai", text(same.getWindow().getDecorView(), R.id.hotel_name));

		// Reopens the dialog; the list view found earlier is reused for the click.
		home.findViewById(R.id.select_language).performClick();
		// Item 1 saves "ar" as the locale, finishes home and starts a new HomeActivity, which is
		// built here from the started intent.
		choices.performItemClick(null, 1, 1);
		assertEquals("ar", Utils.getParam(home, "locale"));
		assertTrue(home.isFinishing());
		HomeActivity arabic = Robolectric.buildActivity(HomeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ViewFlipper flipper = arabic.findViewById(R.id.viewflipper);
		// The new activity fills its carousel after loading, so the test waits for pages to appear
		// before reading them.
		waitFor(() -> flipper.getChildCount() > 0);
		assertEquals("فندق مارينا بيرل - دبي | -- كم", pages(arabic).get(0));
		assertEquals("اختر فندقك", text(arabic.getWindow().getDecorView(), R.id.select_title));
		assertEquals("العربية", text(arabic.getWindow().getDecorView(), R.id.select_language));
	}

	@Test
	public void info() throws Exception {
		HomeActivity home = launchHome();
		Intent intent = click(home, home.findViewById(R.id.info_button));
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Version 1.0", text(info.getWindow().getDecorView(), R.id.info_version));
	}

	@Test
	public void callHotel() throws Exception {
		HomeActivity home = launchHome();
		View contact = currentPage(home).findViewById(R.id.contact_us_button);
		// Without the telephony feature, the contact button starts nothing and shows the
		// no-telephony dialog.
		assertNull(click(home, contact));
		assertEquals(home.getString(R.string.dialog_no_telephony_text), dialogMessage());

		// Once telephony is reported, the same button starts ACTION_DIAL with the hotel's number.
		shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		Intent dial = click(home, contact);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+97143990101", dial.getDataString());

		// Blanks the number of hotel 0, the hotel on the shown page, in the shared DataHelper
		// list; an empty number gives the no-phone dialog.
		DataHelper.getInstance().getmHotelList().get(0).setHotelTel("");
		assertNull(click(home, contact));
		assertEquals(home.getString(R.string.dialog_no_phone_number_text), dialogMessage());
	}

	@Test
	public void openHotel() throws Exception {
		HomeActivity home = launchHome();
		// Moving to page 1 makes the tap, book and map buttons target hotel 102.
		home.findViewById(R.id.right_arrow).performClick();
		Intent tap = tapHotelPage(home);
		assertEquals(ContainerActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(102, tap.getIntExtra("selectedHotelID", 0));

		Intent book = click(home, currentPage(home).findViewById(R.id.book_button));
		assertEquals(102, book.getIntExtra("selectedHotelID", 0));
		assertTrue(book.getBooleanExtra("isBookingMode", false));
		// The default of true makes this pass only when the extra is present and false.
		assertFalse(book.getBooleanExtra("isMapTabSelected", true));

		Intent map = click(home, currentPage(home).findViewById(R.id.map_button));
		assertTrue(map.getBooleanExtra("isMapTabSelected", false));
		// Likewise, a default of true here means a missing isBookingMode extra fails the check.
		assertFalse(map.getBooleanExtra("isBookingMode", true));
		ContainerActivity container = AppTestSupport.openHotel(map).get();
		// The map extra opens the container on the map tab, showing the hotel from page 1.
		assertEquals(ContainerActivity.TabIndexes.MAP_TAB.ordinal(), ((TabHost) container.findViewById(android.R.id.tabhost)).getCurrentTab());
		assertEquals("Creekside Heritage Hotel - Dubai", text(container.getWindow().getDecorView(), R.id.hotel_name));
	}

	@Test
	public void distance() throws Exception {
		// Fine location is granted before launch, because home asks for updates while it starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		HomeActivity home = launchHome();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(24.45);
		fix.setLongitude(54.38);
		fix.setTime(System.currentTimeMillis());
		// simulateLocation hands the fix to registered listeners; idling then runs the carousel
		// refresh.
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// Pages re-sort nearest first with whole-kilometre distances; a fix near Abu Dhabi puts
		// Corniche Bay first at 4 km.
		assertEquals(Arrays.asList("Corniche Bay Hotel - Abu Dhabi | 4 km", "Marina Pearl Hotel - Dubai | 104 km",
				"Creekside Heritage Hotel - Dubai | 130 km"), pages(home));
	}

	@Test
	public void distanceWithoutLocation() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// With location turned off before launch, home shows the no-location dialog as soon as it
		// starts.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		HomeActivity home = launchHome();
		assertEquals(home.getString(R.string.dialog_no_location_text), dialogMessage());
	}

	@Test
	public void closedHomeStopsItsTimer() throws Exception {
		// Built through a controller instead of launchHome, so the test can drive pause, stop and
		// destroy.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		AppTestSupport.waitLoaded(home.get());
		home.pause().stop().destroy();
		// Reflection reads the private handler and m_Runnable fields; after destroy the handler
		// must hold no pending run of that runnable.
		Field handler = HomeActivity.class.getDeclaredField("handler"), timer = HomeActivity.class.getDeclaredField("m_Runnable");
		handler.setAccessible(true);
		timer.setAccessible(true);
		assertFalse(((Handler) handler.get(home.get())).hasCallbacks((Runnable) timer.get(home.get())));
	}

	@Test
	public void deviceRegistration() throws Exception {
		HomeActivity home = launchHome();
		AppTestSupport.waitLoaded(home);
		// After loading, the instance id token is stored under "fb_token".
		String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
		assertEquals(token, Utils.getParam(home, "fb_token"));

		ContainerActivity container = AppTestSupport.openHotel(tapHotelPage(home)).get();
		TabWidget tabs = container.findViewById(android.R.id.tabs);
		// Opening the mail tab of the first hotel must end with two mails listed for this device.
		tabs.getChildTabViewAt(ContainerActivity.TabIndexes.MAIL_TAB.ordinal()).performClick();
		AppTestSupport.runFrames(container);
		waitFor(() -> container.findViewById(R.id.listView) != null
				&& ((ListView) container.findViewById(R.id.listView)).getAdapter().getCount() == 2);
	}
}
