/*
 * Robolectric tests of SplashScreen with StubServers running and a live store version set for each
 * test. They check that the saved locale is applied, that HomeActivity starts only after two
 * seconds, that an older or equal store version leads home, that a stalled store check still leads
 * home, and that a newer version shows an update dialog that blocks home. The default locale is
 * put back after each test, since one test saves "ar".
 */
package com.hotel.citypremiere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.hotel.citypremiere.utils.Utils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SplashJobsTest {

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

	@Test
	public void launch() {
		// "1.0" is the same version the app reports, so no update is asked for.
		StubServers.setLiveVersion("1.0");
		Utils.saveParam(RuntimeEnvironment.getApplication(), "locale", "ar");
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The saved locale is applied to the splash's resources before anything is shown.
		assertEquals("ar", splash.getResources().getConfiguration().locale.getLanguage());
		// 1900 ms is not enough for home; 100 ms more, 2000 ms in all, starts HomeActivity and
		// finishes the splash.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void launchWithOlderOrSameStoreVersionGoesHome() {
		// "1.0.0" must count as equal to 1.0, not as newer.
		for (String live : new String[]{"0.9", "1.0.0"}) {
			StubServers.setLiveVersion(live);
			SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			// The live version is the failure message, so a failing run names the version.
			assertEquals(live, HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void stalledStoreCheckStillGoesHome() throws Exception {
		// Stopped first so the port is free for the socket below.
		StubServers.stop();
		// takes the connection and never answers it
		try (ServerSocket stalled = new ServerSocket(443, 0, InetAddress.getByAddress("localhost", new byte[]{127, 0, 0, 1}))) {
			long start = System.nanoTime();
			SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
			// Activity setup must return within ten seconds even though the socket never answers.
			assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(10));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Restarted in finally so later tests and stopServers find the servers running.
			StubServers.start();
		}
	}

	@Test
	public void launchWithNewVersionAsksForUpdate() {
		StubServers.setLiveVersion("2.0");
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog cannot be dismissed, and its message ends with the store version, "V2.0".
		assertFalse(shadowOf(dialog).isCancelable());
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("V2.0"));
		// Three seconds is past the two-second splash delay, yet home is not started while the
		// dialog is up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(splash).getNextStartedActivity());

		// The positive button opens the store's details page for this package and finishes the
		// splash.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.hotel.citypremiere", store.getDataString());
		assertTrue(splash.isFinishing());
	}
}
