/*
 * Robolectric tests of the mail, gallery and map tabs, plus static helpers the other tests in this
 * package reuse: tap for a touch down and up followed by runFrames, tab to find a tab view by enum
 * ordinal, resId and text for reading views, and field for reading private fields by reflection.
 * The mail test follows messages from unread to read and through deletion with a confirm dialog.
 * The gallery tests build GalleryActivity from the intent the container started for a result, step
 * through its pages, and feed its result back. The map test reads markers, camera and map type
 * from private fields of the map objects.
 */
package com.hotel.citypremiere.container;

import static com.hotel.citypremiere.AppTestSupport.openFirstHotel;
import static com.hotel.citypremiere.AppTestSupport.waitFor;
import static com.hotel.citypremiere.AppTestSupport.waitLoaded;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.hotel.citypremiere.AppTestSupport;
import com.hotel.citypremiere.ContainerActivity;
import com.hotel.citypremiere.ContainerActivity.TabIndexes;
import com.hotel.citypremiere.GalleryActivity;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.utils.Utils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestSupport.RealTabHost.class, AppTestSupport.RealTabSpec.class})
public class MailGalleryMapTest {

	@BeforeClass
	public static void startServers() throws Exception {
		StubServers.start();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		StubServers.stop();
	}

	/** A finger down and up on the view. */
	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// Both events sit at (2, 2), inside the view's bounds, 50 ms apart, so they count as a tap
		// rather than a long press.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0));
		// The cast means tap works only on views whose context is a ContainerActivity.
		AppTestSupport.runFrames((ContainerActivity) view.getContext());
	}

	static View tab(ContainerActivity container, TabIndexes tab) {
		// Relies on the TabIndexes order matching the order the tabs were added.
		return ((TabWidget) container.findViewById(android.R.id.tabs)).getChildTabViewAt(tab.ordinal());
	}

	static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Subject and icon of each row the mail list shows. */
	static List<String> mailRows(ListView list) {
		List<String> rows = new ArrayList<>();
		// Builds a fresh row for each adapter position rather than reading laid-out children, so
		// rows off screen are listed too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			int icon = resId(((ImageView) row.findViewById(R.id.icon)).getDrawable());
			// A row counts as unread when its icon came from mail_closed, giving for example "Late
			// check-out (unread)".
			rows.add(text(row, R.id.subject) + (icon == R.drawable.mail_closed ? " (unread)" : ""));
		}
		return rows;
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object object, String name) throws Exception {
		// getDeclaredField looks only at the object's exact runtime class, not its superclasses,
		// and the cast to T is unchecked.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(object);
	}

	@Test
	public void mail() throws Exception {
		ContainerActivity container = openFirstHotel();
		// A device token is saved before the mail tab opens.
		Utils.saveParam(container, "fb_token", "device-token-1");
		tap(tab(container, TabIndexes.MAIL_TAB));
		waitLoaded(container);
		ListView list = container.findViewById(R.id.listView);
		assertEquals(Arrays.asList("Late check-out (unread)", "Old Dubai Walk this Friday (unread)", "Your stay is confirmed"),
				mailRows(list));
		assertEquals("2025-03-05 18:40:00", text(list.getChildAt(1), R.id.date_time));

		// Opening the first message shows its subject and sender; after going back, the reloaded
		// list shows it without the unread marker.
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitLoaded(container);
		assertEquals("Late check-out", text(container.getWindow().getDecorView(), R.id.subject_text));
		assertEquals("Corniche Bay Hotel", text(container.getWindow().getDecorView(), R.id.sender_text));
		container.onBackPressed();
		waitFor(() -> container.findViewById(R.id.listView) != null);
		waitLoaded(container);
		ListView reloaded = container.findViewById(R.id.listView);
		assertEquals(Arrays.asList("Late check-out", "Old Dubai Walk this Friday (unread)", "Your stay is confirmed"),
				mailRows(reloaded));

		reloaded.performItemClick(reloaded.getChildAt(1), 1, 1);
		waitLoaded(container);
		assertEquals("2025-03-05 18:40:00", text(container.getWindow().getDecorView(), R.id.date_text));
		// Deleting asks for confirmation; button_right confirms, and the list reloads without the
		// deleted message.
		tap(container.findViewById(R.id.delete_container));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(container.getString(R.string.dialog_delete_mail_text), text(ask.getWindow().getDecorView(), R.id.messagetextView));
		ask.findViewById(R.id.button_right).performClick();
		// Deleting reloads twice, the detail closing and then the list fetching again, so
		// waitLoaded runs before and after the list view appears.
		waitLoaded(container);
		waitFor(() -> container.findViewById(R.id.listView) != null);
		waitLoaded(container);
		assertEquals(Arrays.asList("Late check-out", "Your stay is confirmed"), mailRows(container.findViewById(R.id.listView)));
	}

	static ShadowActivity.IntentForResult openGallery(ContainerActivity container) throws Exception {
		tap(tab(container, TabIndexes.GALLERY_TAB));
		// The gallery tab starts an activity for a result instead of showing a fragment, so this
		// waits until one is queued and then consumes it.
		waitFor(() -> shadowOf(container).peekNextStartedActivityForResult() != null);
		return shadowOf(container).getNextStartedActivityForResult();
	}

	/** The position title and the enabled arrows at each page that the given arrow taps reach. */
	static List<String> pages(GalleryActivity gallery, int... arrows) {
		ImageView left = gallery.findViewById(R.id.left_arrow_imageview);
		ImageView right = gallery.findViewById(R.id.right_arrow_imageview);
		List<String> seen = new ArrayList<>();
		// The loop runs one step past the last tap, recording before each tap, so n taps yield n +
		// 1 entries.
		for (int i = 0; i <= arrows.length; i++) {
			seen.add(text(gallery.getWindow().getDecorView(), R.id.pos_image) + (resId(left.getDrawable()) == R.drawable.arrow_left_enabled ? " <" : "")
					+ (resId(right.getDrawable()) == R.drawable.arrow_right_enabled ? " >" : ""));
			if (i < arrows.length)
				gallery.findViewById(arrows[i]).performClick();
		}
		return seen;
	}

	@Test
	public void gallery() throws Exception {
		ContainerActivity container = openFirstHotel();
		ShadowActivity.IntentForResult started = openGallery(container);
		// Robolectric does not start the activity the container asked for, so the test builds it
		// from the intent the container sent.
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started.intent).setup().get();
		int right = R.id.right_arrow_imageview;
		assertEquals(Arrays.asList("1 of 4 >", "2 of 4 < >", "3 of 4 < >", "4 of 4 <"), pages(gallery, right, right, right));

		View galleryTab = tab(container, TabIndexes.GALLERY_TAB).findViewById(R.id.root_layout);
		// While the gallery is open its tab keeps the selected background; the result sent back
		// resets it to transparent.
		assertEquals(R.drawable.tab_selected, resId(galleryTab.getBackground()));
		gallery.onBackPressed();
		// Results are not delivered on their own, so the gallery's result code and intent are
		// handed to the container by hand.
		shadowOf(container).receiveResult(started.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		assertEquals(R.drawable.transparent, resId(galleryTab.getBackground()));
	}

	@Test
	public void galleryOfTwoImages() throws Exception {
		ShadowActivity.IntentForResult started = openGallery(AppTestSupport.openLastHotel());
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started.intent).setup().get();
		// Each arrow is enabled only when a page lies in its direction, so the first and last
		// pages show just one arrow.
		assertEquals(Arrays.asList("1 of 2 >", "2 of 2 <", "1 of 2 >"), pages(gallery, R.id.right_arrow_imageview, R.id.left_arrow_imageview));
	}

	@Test
	public void map() throws Exception {
		ContainerActivity container = openFirstHotel();
		// the slideshow moves on to the third of this hotel's page images; the hotel chosen below has one
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		tap(tab(container, TabIndexes.MAP_TAB));
		MapView mapView = container.findViewById(R.id.mapview);
		// Private field names of the map objects are read as they stand; a change to those classes
		// breaks these lookups.
		Object map = field(mapView, "mMap");
		List<String> markers = new ArrayList<>();
		for (Object marker : this.<List<?>>field(map, "mMarkers")) {
			Object at = field(marker, "mPosition");
			markers.add(field(marker, "mTitle") + ", " + field(marker, "mSnippet") + " @" + field(at, "latitude") + "," + field(at, "longitude"));
		}
		assertEquals(Arrays.asList("Marina Pearl Hotel, Dubai @25.0805,55.1403", "Creekside Heritage Hotel, Dubai @25.2637,55.3095",
				"Corniche Bay Hotel, Abu Dhabi @24.4764,54.3465"), markers);
		Object camera = field(map, "mCameraTarget");
		// The camera starts on the selected hotel at zoom 15.0.
		assertEquals(container.mSelectedHotel.getHotelLatitude() + "," + container.mSelectedHotel.getHotelLongitude() + " x15.0",
				field(camera, "latitude") + "," + field(camera, "longitude") + " x" + field(map, "mCameraZoom"));

		List<Object> types = new ArrayList<>();
		// The options are clicked in the order 2, 3, 1 and select satellite, hybrid and then
		// normal.
		for (int option : new int[]{R.id.option2, R.id.option3, R.id.option1}) {
			container.findViewById(option).performClick();
			types.add(field(map, "mMapType"));
		}
		assertEquals(Arrays.asList(GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_NORMAL), types);

		((Marker) this.<List<?>>field(map, "mMarkers").get(2)).showInfoWindow();
		// The shown info window is taken to be the MapView's last child.
		View window = mapView.getChildAt(mapView.getChildCount() - 1);
		assertEquals("Corniche Bay Hotel / Abu Dhabi", text(window, R.id.title_text) + " / " + text(window, R.id.snippet_text));
		// Clicking the third marker's info window switches to that hotel, clears the map tab's
		// stack and puts a FakeFragment in the content area.
		window.performClick();
		AppTestSupport.runFrames(container);
		assertEquals("Corniche Bay Hotel - Abu Dhabi", text(container.getWindow().getDecorView(), R.id.hotel_name));
		assertEquals(0, container.mStacks.get(TabIndexes.MAP_TAB.name()).size());
		Fragment shown = container.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		assertEquals(FakeFragment.class, shown.getClass());
	}
}
