package com.hotel.citypremiere;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TabHost;
import android.widget.ViewFlipper;

import com.hotel.citypremiere.api.DataHelper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Plays the host's clock for the app's tests: runs the main looper while the app's loaders and image
 * requests work on their background threads.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/**
	 * Robolectric's own TabHost shadow puts the tab indicators outside the TabWidget; ContainerActivity's
	 * tests run the real TabHost with {@code @Config(shadows = {RealTabHost.class, RealTabSpec.class})}.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * Starts the app as a user does: SplashScreen, the 2 s splash, then the HomeActivity it opens,
	 * returned once the backend stand-in's hotels fill the carousel.
	 */
	public static HomeActivity launchHome() throws Exception {
		DataHelper.setInstance(null);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		final ViewFlipper flipper = home.findViewById(R.id.viewflipper);
		waitFor(() -> flipper.getChildCount() > 0);
		return home;
	}

	/**
	 * Taps the carousel's current page and returns the intent of the hotel screen it starts; clears the
	 * recorded starts (getNextStartedActivity leaves each in the for-result list) so later waits see only new ones.
	 */
	public static Intent tapHotelPage(HomeActivity home) {
		ViewFlipper flipper = home.findViewById(R.id.viewflipper);
		long now = SystemClock.uptimeMillis();
		flipper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Intent started = shadowOf(home).getNextStartedActivity();
		shadowOf(home).clearNextStartedActivities();
		return started;
	}

	/** Launches the app and opens the hotel screen for the carousel's first hotel. */
	public static ContainerActivity openFirstHotel() throws Exception {
		Intent intent = tapHotelPage(launchHome());
		ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return container;
	}

	/** Idles the main looper until the condition holds; fails after 20 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			Thread.sleep(20);
		}
	}
}
