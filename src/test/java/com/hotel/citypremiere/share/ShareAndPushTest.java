/*
 * Checks sharing a hotel to Twitter and Facebook, and how pushed mail messages reach the hotel
 * screen, under Robolectric against the servers StubServers starts. Activities that the code under
 * test starts are built by hand from the intents it records, and their results are passed back
 * with receiveResult. share, started and post chain one share: open the contact tab, tap the share
 * button, launch ShareActivity, then confirm the post dialog. push calls the messaging service's
 * onMessageReceived directly. The pushMail test covers three cases: the hotel screen in front, the
 * gallery in front, and a fresh start from the notification.
 */
package com.hotel.citypremiere.share;

import static com.hotel.citypremiere.AppTestSupport.launchHome;
import static com.hotel.citypremiere.AppTestSupport.openFirstHotel;
import static com.hotel.citypremiere.AppTestSupport.tapHotelPage;
import static com.hotel.citypremiere.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.firebase.messaging.RemoteMessage;
import com.hotel.citypremiere.AppTestSupport;
import com.hotel.citypremiere.Constants;
import com.hotel.citypremiere.ContainerActivity;
import com.hotel.citypremiere.ContainerActivity.TabIndexes;
import com.hotel.citypremiere.GalleryActivity;
import com.hotel.citypremiere.HomeActivity;
import com.hotel.citypremiere.MyFirebaseMessagingService;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.api.DataHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServers;
import stubs.TwitterApi;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestSupport.RealTabHost.class, AppTestSupport.RealTabSpec.class})
public class ShareAndPushTest {

	@BeforeClass
	public static void startServers() throws Exception {
		StubServers.start();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		StubServers.stop();
	}

	/** Opens the contact tab, waits for its image, taps share and the given button of dialog 16. */
	private static IntentForResult share(ContainerActivity container, int button) throws Exception {
		tab(container, TabIndexes.CONTACT_TAB);
		waitFor(() -> DataHelper.getInstance().getmShareBitmap() != null);
		container.findViewById(R.id.share_container).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return started(container, ShareActivity.class);
	}

	/** Waits until the activity has started the target and returns what it started; forgets the rest. */
	private static IntentForResult started(Activity activity, Class<? extends Activity> target) throws Exception {
		// Polls until the activity has started the target, then takes that start. Clearing the
		// queue drops any other starts, so the next call sees only new ones.
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null
				&& shadowOf(activity).peekNextStartedActivityForResult().intent.getComponent().getClassName().equals(target.getName()));
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).clearNextStartedActivities();
		return started;
	}

	private static void tab(ContainerActivity container, TabIndexes tab) {
		((TabWidget) container.findViewById(android.R.id.tabs)).getChildTabViewAt(tab.ordinal()).performClick();
		AppTestSupport.runFrames(container);
	}

	/** Taps Post in the post dialog and hands ShareActivity's result to the hotel screen. */
	private static void post(ContainerActivity container, IntentForResult share, ShareActivity activity) throws Exception {
		// The post dialog may appear later, so this waits for one holding post_button. Once
		// ShareActivity finishes, its result code and intent go back to the hotel screen.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.post_button) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.post_button).performClick();
		waitFor(activity::isFinishing);
		shadowOf(container).receiveResult(share.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
	}

	@Test
	public void twitter() throws Exception {
		ContainerActivity container = openFirstHotel();
		IntentForResult share = share(container, R.id.button_bottom);
		// The share intent carries the chosen service as the ordinal of ShareIndexes.
		assertEquals(ShareActivity.ShareIndexes.TWITTER.ordinal(), share.intent.getIntExtra("share_index", -1));
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, share.intent).setup().get();
		IntentForResult login = started(activity, TwitterLoginDialog.class);
		TwitterLoginDialog page = Robolectric.buildActivity(TwitterLoginDialog.class, login.intent).setup().get();
		WebView webView = page.findViewById(R.id.webview);
		// the WebView loads the authorisation page; the stand-in redirects to the callback URL
		HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
		authorize.setInstanceFollowRedirects(false);
		assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, shadowOf(webView).getLastLoadedUrl()));
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, authorize.getHeaderField("Location"));
		// The login page's result is passed back to ShareActivity, which then shows the post
		// dialog.
		shadowOf(activity).receiveResult(login.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		post(container, share, activity);
		// The first status the server received must carry the hotel name and at least one media
		// item.
		TwitterApi.Status tweet = StubServers.tweets().get(0);
		assertTrue(tweet.text().startsWith("Have a look at " + container.getmSelectedHotel().getHotelName()));
		assertTrue(tweet.media().length > 0);
		assertEquals("Posted to Twitter.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twitterFailureShowsFailToast() throws Exception {
		ContainerActivity container = openFirstHotel();
		// With tokens already saved in the preferences, the test goes straight to the post dialog
		// without a login. The post must then fail with the failure toast.
		container.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putString("oauth_token", "revoked").putString("oauth_token_secret", "revoked").commit();
		IntentForResult share = share(container, R.id.button_bottom);
		post(container, share, Robolectric.buildActivity(ShareActivity.class, share.intent).setup().get());
		assertEquals("Could not post to Twitter.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void facebook() throws Exception {
		ContainerActivity container = openFirstHotel();
		IntentForResult share = share(container, R.id.button_top);
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, share.intent).setup().get();
		// ShareActivity finishes on its own here. The access token it leaves must include the
		// public_profile permission.
		waitFor(activity::isFinishing);
		assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("public_profile"));
		shadowOf(container).receiveResult(share.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		assertEquals("Posted to Facebook.", ShadowToast.getTextOfLatestToast());
	}

	private static void push(String caller, String hotel) {
		// Calls the service's handler directly with a data map that holds the caller, the message
		// text and the hotel id.
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(
				new RemoteMessage(Map.of("caller", caller, "message", "New offer inside", "hotel", hotel), "You have a new mail"));
	}

	private static void viewMails() {
		// Checks the new-mail dialog's text, then taps its right button to view the mail.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("You have received a new mail.", ((TextView) dialog.findViewById(R.id.messagetextView)).getText().toString());
		dialog.findViewById(R.id.button_right).performClick();
	}

	private static void assertMailTabOf(ContainerActivity container, String hotel) {
		// The mail tab must be current and the header must start with the hotel's name.
		assertEquals(TabIndexes.MAIL_TAB.ordinal(), container.getmTabHost().getCurrentTab());
		assertTrue(((TextView) container.findViewById(R.id.hotel_name)).getText().toString().startsWith(hotel));
	}

	@Test
	public void pushMail() throws Exception {
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		ActivityController<ContainerActivity> hotel = AppTestSupport.openHotel(tapHotelPage(launchHome()));
		ContainerActivity container = hotel.get();
		tab(container, TabIndexes.OFFERS_TAB);
		// Counts the dialogs shown so far, so a new one would be noticed.
		int dialogs = ShadowDialog.getShownDialogs().size();
		// A push with caller "9" must neither post a notification nor show a dialog.
		push("9", "102");
		shadowOf(container.getMainLooper()).idle();
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

		// With caller "0" and the hotel screen in front, a dialog appears and no notification is
		// posted. Viewing the mail opens the mail tab of the pushed hotel.
		push("0", "102");
		shadowOf(container.getMainLooper()).idle();
		viewMails();
		assertMailTabOf(container, "Creekside Heritage Hotel");
		assertEquals(0, shadowOf(notifications).size());

		// from the gallery: its dialog returns to the hotel screen, which opens the mail tab
		tab(container, TabIndexes.GALLERY_TAB);
		IntentForResult gallery = started(container, GalleryActivity.class);
		// The hotel screen is paused and stopped while the gallery covers it, and the push arrives
		// at the gallery.
		hotel.pause().stop();
		GalleryActivity galleryActivity = Robolectric.buildActivity(GalleryActivity.class, gallery.intent).setup().get();
		push("0", "101");
		// Lets the dialog that the gallery shows come up before viewMails reads it.
		AppTestSupport.nextFrame();
		viewMails();
		// The hotel screen is brought back in lifecycle order: restart, take the gallery's result,
		// resume. Then the looper runs so the mail tab opens.
		hotel.restart();
		shadowOf(container).receiveResult(gallery.intent, shadowOf(galleryActivity).getResultCode(), shadowOf(galleryActivity).getResultIntent());
		hotel.resume();
		shadowOf(container.getMainLooper()).idle();
		assertMailTabOf(container, "Marina Pearl Hotel");

		// the notification opens HomeActivity, which opens the mail tab once it has loaded the hotels
		push("0", "201");
		// With no screen of the app in front, the push is expected as a notification. Its content
		// intent opens HomeActivity.
		Intent opened = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
		DataHelper.setInstance(null); // opened in a fresh process, as after the app was closed
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, opened).setup().get();
		// HomeActivity starts the hotel screen, which is opened from that intent. idle then lets
		// it switch to the mail tab.
		ContainerActivity fromHome = AppTestSupport.openHotel(started(home, ContainerActivity.class).intent).get();
		shadowOf(container.getMainLooper()).idle();
		assertMailTabOf(fromHome, "Corniche Bay Hotel");
	}
}
