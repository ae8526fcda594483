package com.hotel.citypremiere;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import com.hotel.citypremiere.api.DataHelper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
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
		return openHotel(tapHotelPage(launchHome())).get();
	}

	/** Launches the app and opens the hotel screen for the carousel's last hotel, the backend's smallest. */
	public static ContainerActivity openLastHotel() throws Exception {
		HomeActivity home = launchHome();
		home.findViewById(R.id.right_arrow).performClick();
		home.findViewById(R.id.right_arrow).performClick();
		return openHotel(tapHotelPage(home)).get();
	}

	/** Opens the hotel screen; see {@link #runFrames}. */
	public static ActivityController<ContainerActivity> openHotel(Intent intent) {
		ShadowChoreographer.setPaused(true);
		ActivityController<ContainerActivity> hotel = Robolectric.buildActivity(ContainerActivity.class, intent).setup();
		runFrames(hotel.get());
		return hotel;
	}

	/**
	 * Lets a tap land, then runs frames as a device does, except while the header slideshow shows: it
	 * fades without end, and frames that move the clock themselves would never let the looper go idle.
	 */
	public static void runFrames(ContainerActivity container) {
		ShadowChoreographer.setPaused(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		ShadowChoreographer.setPaused(container.findViewById(R.id.imageview_top).getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/**
	 * Runs the main looper to the next frame: while frames are paused, a pending layout holds the
	 * looper's other messages until then.
	 */
	public static void nextFrame() {
		shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
	}

	/**
	 * Waits until every request the activity's loaders sent is answered and no progress dialog shows. A request
	 * sent without a dialog of its own (the device registration) can close another request's dialog early.
	 */
	public static void waitLoaded(FragmentActivity activity) throws Exception {
		waitFor(() -> !LoaderManager.getInstance(activity).hasRunningLoaders()
				&& ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	/** Runs the main looper frame by frame until the condition holds; fails after 20 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			nextFrame();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in time");
			Thread.sleep(20);
		}
	}
}
