/*
 * Robolectric tests that open the container activity for a hotel and drive its tabs by touch and
 * click, checking the tab labels and icons, the header slideshow, the tab strip arrows, back
 * navigation, and the room, food, offers, services and contact pages. StubServers is started once
 * before the class and stopped after it. Each detail page is checked through pageData, which
 * replays the page-finished callback and unescapes the JSON argument of the javascript: call the
 * app loads. It also checks that the bundled HTML asset defines that function and reads every key
 * it is given. checkButtons then presses email, phone and share and inspects the intents that
 * start.
 */
package com.hotel.citypremiere.container;

import static com.hotel.citypremiere.AppTestSupport.openFirstHotel;
import static com.hotel.citypremiere.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.hotel.citypremiere.AppTestSupport;
import com.hotel.citypremiere.ContainerActivity;
import com.hotel.citypremiere.ContainerActivity.TabIndexes;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.bridge.BaseWebViewFragment;
import com.hotel.citypremiere.container.room.AccommodationDetailFragment;
import com.hotel.citypremiere.share.ShareActivity;
import com.hotel.citypremiere.utils.Utils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestSupport.RealTabHost.class, AppTestSupport.RealTabSpec.class})
public class HotelTabsTest {

	// Parallel arrays in tab order: entry i of each is checked against tab view i, so both must
	// keep the TabWidget's order and its nine entries.
	private static final int[] LABELS = {R.string.container_room, R.string.container_food, R.string.container_offers,
			R.string.container_mail, R.string.container_services, R.string.container_gallery, R.string.container_map,
			R.string.container_profile, R.string.container_contact};
	private static final int[] ICONS = {R.drawable.room_icon, R.drawable.food_icon, R.drawable.offer_icon, R.drawable.mail_icon,
			R.drawable.services_icon, R.drawable.gallery_icon, R.drawable.map_icon, R.drawable.profile_icon, R.drawable.contact_icon};

	@BeforeClass
	public static void startServers() throws Exception {
		StubServers.start();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		StubServers.stop();
	}

	@Test
	public void tabsAndHeader() throws Exception {
		ContainerActivity c = openFirstHotel();
		TabWidget tabs = c.findViewById(android.R.id.tabs);
		// The loop below walks LABELS by index, so this count of nine also guards it from running
		// past the last tab.
		assertEquals(9, tabs.getTabCount());
		for (int i = 0; i < LABELS.length; i++) {
			assertEquals(c.getString(LABELS[i]), ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText().toString());
			ImageView icon = tabs.getChildTabViewAt(i).findViewById(R.id.icon);
			// getCreatedFromResId compares the resource the drawable was inflated from, not its
			// pixels.
			assertEquals(ICONS[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		assertEquals("Marina Pearl Hotel - Dubai", ((TextView) c.findViewById(R.id.hotel_name)).getText().toString());

		ImageView top = c.findViewById(R.id.imageview_top), bottom = c.findViewById(R.id.imageview_bottom);
		// Both header images load asynchronously, so this polls until each holds a decoded bitmap
		// rather than a placeholder.
		waitFor(() -> top.getDrawable() instanceof BitmapDrawable && bottom.getDrawable() instanceof BitmapDrawable);
		Animation fade = top.getAnimation();
		assertNotNull(fade);
		// Four seconds of main-looper time lets the slideshow move on; the header view then
		// carries a new Animation object, which assertNotSame detects by identity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNotSame(fade, top.getAnimation());

		tapTab(c, TabIndexes.ROOM_TAB);
		HorizontalScrollView strip = c.findViewById(R.id.scrollview);
		c.findViewById(R.id.right_arrow).performClick();
		// The right arrow scrolls the strip by 73 dp in pixels; at density 1.5 that is (int) 109.5
		// = 109, and the left arrow scrolls back to 0.
		assertEquals((int) (73 * c.getResources().getDisplayMetrics().density), scrolled(strip));
		c.findViewById(R.id.left_arrow).performClick();
		assertEquals(0, scrolled(strip));
		ListView rooms = list(c, 3);
		// Clicking position 1 opens the room detail pager, whose view appears only after the
		// looper runs.
		rooms.performItemClick(rooms.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(c.findViewById(R.id.viewPager));
		// The first back press pops the detail page off the room tab, so the three-row list is
		// shown again.
		c.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list(c, 3).getCount());
		// The second back press leaves the room tab and shows the header again, with the top image
		// and the book button visible and the activity still open; only the third press finishes
		// it.
		c.onBackPressed();
		AppTestSupport.runFrames(c);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.VISIBLE, c.findViewById(R.id.book_now).getVisibility());
		assertFalse(c.isFinishing());
		c.onBackPressed();
		assertTrue(c.isFinishing());
	}

	@Test
	public void rooms() throws Exception {
		ContainerActivity c = openFirstHotel();
		tapTab(c, TabIndexes.ROOM_TAB);
		ListView rooms = list(c, 3);
		assertEquals("Family Room", rowText(rooms, 1));
		// while a finger drags the list, a row bound starts no image load; at rest one does
		long now = SystemClock.uptimeMillis();
		rooms.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 10, 0));
		rooms.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 20, 110, 0));
		// This row is bound while the finger is still down and moving 100 px, so its logo must
		// keep the transparent placeholder.
		ImageView busy = rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.imageLogo);
		rooms.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 20, 110, 0));
		// Bound after ACTION_UP, when the list is at rest, so this row's logo is expected to load
		// a bitmap.
		ImageView rest = rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.imageLogo);
		waitFor(() -> rest.getDrawable() instanceof BitmapDrawable);
		assertEquals(R.drawable.transparent, shadowOf(busy.getDrawable()).getCreatedFromResId());
		rooms.performItemClick(rooms.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = c.findViewById(R.id.viewPager);
		// The pager opens at the same index as the clicked list position.
		assertEquals(1, pager.getCurrentItem());
		AccommodationDetailFragment page = null;
		// The pager's child fragments can include neighbouring pages, so the page is picked by
		// room name; the cast assumes every child fragment is an AccommodationDetailFragment.
		for (Fragment f : c.mStacks.get("ROOM_TAB").lastElement().getChildFragmentManager().getFragments())
			if (((AccommodationDetailFragment) f).getmAccommodation().getName().equals("Family Room"))
				page = (AccommodationDetailFragment) f;
		JSONObject data = pageData(c, page, "fillAccommodationDetailData");
		// The key is spelled as it stands; pageData has already checked that the asset reads
		// exactly this key.
		assertEquals("Family Room", data.getString("accomodation_name"));
		WebView web = page.getmWebView();
		// After the text data, the room image is pushed to the page as a base64 PNG data URL
		// through a second JavaScript call.
		waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:fillAccommodationImage('data:image/png;base64,"));
	}

	@Test
	public void roomsOfATwoRoomHotel() throws Exception {
		ContainerActivity c = AppTestSupport.openLastHotel();
		tapTab(c, TabIndexes.ROOM_TAB);
		ListView rooms = list(c, 2);
		// the row of the first room, recycled for the second, whose summary is empty
		View row = rooms.getAdapter().getView(1, rooms.getAdapter().getView(0, null, rooms), rooms);
		// The recycled row shows the first room's text, so this proves an empty summary clears the
		// field instead of leaving the old text in place.
		assertEquals("", ((TextView) row.findViewById(R.id.description_text)).getText().toString());
		rooms.performItemClick(rooms.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = c.findViewById(R.id.viewPager);
		// swiping back settles the pager (scroll state 2, no page of a two-room hotel)
		pager.setCurrentItem(0, true);
		AppTestSupport.runFrames(c);
		// After the animated move back to page 0, the room type DataHelper holds as selected
		// follows that page.
		assertEquals("Superior Room", DataHelper.getInstance().getSelectedRoomTypeName());
	}

	@Test
	public void food() throws Exception {
		ContainerActivity c = openFirstHotel();
		tapTab(c, TabIndexes.FOOD_TAB);
		ListView list = list(c, 2);
		assertEquals("Pearl Lounge", rowText(list, 1));
		list.performItemClick(list.getChildAt(0), 0, 0);
		JSONObject data = detail(c, "fillObjectDetailData");
		assertEquals("Al Bahar Seafood", data.getString("restaurant_name"));
		// The menu link must reach the page at the very end of the description, with its percent
		// escape as shown.
		assertTrue(data.getString("restaurant_description").endsWith("Menu: https://hotel.example/menus/al%20bahar.pdf"));
		// The email, phone and share targets come from this restaurant's own data, not the
		// hotel's.
		checkButtons(c, "mailto:albahar@hotel.example", "tel:+97143990120", "Al Bahar Seafood");
	}

	@Test
	public void offers() throws Exception {
		ContainerActivity c = openFirstHotel();
		tapTab(c, TabIndexes.OFFERS_TAB);
		ListView list = list(c, 2);
		assertEquals("Marina Brunch", rowText(list, 1));
		list.performItemClick(list.getChildAt(1), 1, 1);
		JSONObject data = detail(c, "fillObjectDetailData");
		assertEquals("Marina Brunch", data.getString("offer_name"));
		checkButtons(c, "mailto:offers@hotel.example", "tel:+97143990101", "Marina Brunch");
	}

	@Test
	public void services() throws Exception {
		ContainerActivity c = openFirstHotel();
		tapTab(c, TabIndexes.SERVICES_TAB);
		ListView list = list(c, 3);
		assertEquals("Laundry", rowText(list, 2));
		list.performItemClick(list.getChildAt(0), 0, 0);
		JSONObject data = detail(c, "fillServiceDetailData");
		assertEquals("Spa", data.getString("service_title"));
		checkButtons(c, "mailto:spa.marina@hotel.example", "tel:+97143990130", "Spa");
	}

	@Test
	public void servicesInArabic() throws Exception {
		// Saving the "ar" locale before the hotel opens makes the app load Arabic service data and
		// the Arabic asset page.
		Utils.saveParam(RuntimeEnvironment.getApplication(), "locale", "ar");
		ContainerActivity c = openFirstHotel();
		tapTab(c, TabIndexes.SERVICES_TAB);
		ListView list = list(c, 3);
		assertEquals("المنتجع الصحي", rowText(list, 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = ((BaseWebViewFragment) c.mStacks.get(c.getCurrentTabTag()).lastElement()).getmWebView();
		// The detail page loads the locale-specific asset, so pageData reads function and keys
		// from service_ar.html.
		assertEquals("file:///android_asset/service_ar.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("المنتجع الصحي", detail(c, "fillServiceDetailData").getString("service_title"));
	}

	@Test
	public void contact() throws Exception {
		ContainerActivity c = openFirstHotel();
		// The address is changed on the selected hotel before the tab opens, so the contact page
		// must carry the new value unchanged, URL escape included.
		c.mSelectedHotel.setHotelAddress("Dubai Marina, map: https://maps.example/?q=Marina%20Pearl");
		tapTab(c, TabIndexes.CONTACT_TAB);
		JSONObject data = detail(c, "fillObjectDetailData");
		assertEquals("Marina Pearl Hotel", data.getString("hotel_name"));
		assertEquals("Dubai Marina, map: https://maps.example/?q=Marina%20Pearl", data.getString("hotel_address"));
		checkButtons(c, "mailto:marina@hotel.example", "tel:+97143990101", "Marina Pearl Hotel");
	}

	private static void tapTab(ContainerActivity c, TabIndexes tab) {
		// Taps the tab view found by the enum's ordinal, reusing the helpers of
		// MailGalleryMapTest.
		MailGalleryMapTest.tap(MailGalleryMapTest.tab(c, tab));
	}

	/** The strip's scroll once its smooth scroll is over; Robolectric draws no frames, so this plays the draw's computeScroll. */
	private static int scrolled(HorizontalScrollView strip) {
		// 300 ms of looper time lets the smooth scroll's duration pass; computeScroll then applies
		// the scroller's final position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		strip.computeScroll();
		return strip.getScrollX();
	}

	/** The shown list, once the stand-in's rows are laid out. */
	private static ListView list(ContainerActivity c, int rows) throws Exception {
		// Waits for the exact row count, so a list still being filled or holding other rows keeps
		// the wait going.
		waitFor(() -> c.findViewById(R.id.listView) != null && ((ListView) c.findViewById(R.id.listView)).getChildCount() == rows);
		return c.findViewById(R.id.listView);
	}

	private static String rowText(ListView list, int row) {
		// Reads a laid-out child, so row must be a position currently on screen.
		return ((TextView) list.getChildAt(row).findViewById(R.id.title_text)).getText().toString();
	}

	/** The data the top detail page of the current tab hands its page's JavaScript function. */
	private static JSONObject detail(ContainerActivity c, String function) throws Exception {
		// Idling first lets the click push the detail fragment, which is then the top of the
		// current tab's stack.
		shadowOf(Looper.getMainLooper()).idle();
		return pageData(c, (BaseWebViewFragment) c.mStacks.get(c.getCurrentTabTag()).lastElement(), function);
	}

	/**
	 * Plays the page-loaded event, then reads the JSON the app passes to the page's function and checks
	 * that the asset page defines that function and reads every key it is handed.
	 */
	private static JSONObject pageData(ContainerActivity c, BaseWebViewFragment page, String function) throws Exception {
		WebView web = page.getmWebView();
		// Turns the loaded URL into a path relative to the assets folder, for opening the page
		// source below.
		String asset = shadowOf(web).getLastLoadedUrl().replace("file:///android_asset/", "");
		// Robolectric's WebView runs no page, so the test calls onPageFinished itself; the app
		// answers by loading the javascript: call read next.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		// the WebView percent-decodes a javascript: URL before it runs it
		String call = Uri.decode(shadowOf(web).getLastLoadedUrl());
		assertTrue(call, call.startsWith("javascript:" + function + "('") && call.endsWith("')"));
		Matcher m = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)").matcher(call.substring(call.indexOf("('") + 2, call.length() - 2));
		StringBuffer json = new StringBuffer();
		while (m.find())
			m.appendReplacement(json, Matcher.quoteReplacement(m.group(1).length() == 5
					? String.valueOf((char) Integer.parseInt(m.group(1).substring(1), 16)) : m.group(1)));
		JSONObject data = new JSONObject(m.appendTail(json).toString());
		String html;
		try (InputStream in = c.getAssets().open(asset)) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The signature must match exactly, parameter name included.
		assertTrue(html.contains("function " + function + "(json)"));
		for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
			String key = keys.next();
			// Every key the app sends must appear as data.<key> in the page source, so a renamed
			// key on either side fails here with the asset and key named.
			assertTrue(asset + " reads " + key, html.contains("data." + key));
		}
		return data;
	}

	/** Email, call and share (dialog 16, then its Twitter button) of the detail page shown. */
	private static void checkButtons(ContainerActivity c, String mailto, String tel, String shared) {
		c.findViewById(R.id.email_container).performClick();
		// The email button starts an ACTION_SENDTO intent with a mailto: URI.
		Intent mail = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(mailto, mail.getDataString());
		// The shadow package manager reports telephony, so the phone button is expected to start a
		// dial intent.
		shadowOf(c.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		c.findViewById(R.id.phone_container).performClick();
		Intent dial = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(tel, dial.getDataString());
		c.findViewById(R.id.share_container).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The share dialog's bottom button starts ShareActivity with a message that must name the
		// shared item.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_bottom).performClick();
		Intent share = shadowOf(c).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getStringExtra("message"), share.getStringExtra("message").contains(shared));
	}
}
