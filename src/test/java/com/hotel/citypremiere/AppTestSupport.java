package com.hotel.citypremiere;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TabHost;

import java.util.concurrent.Callable;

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
