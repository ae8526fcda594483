/*
 * A single test that launches home with StubServers running, prints the texts of each carousel
 * page with " > " marking the displayed one, then draws the whole window into a PNG file. NATIVE
 * graphics mode makes the drawing produce real pixels.
 */
package com.hotel.citypremiere;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServers;

/**
 * The launch example (README): plays the host's part, starting the stand-in servers, launching
 * SplashScreen, letting the splash pass and showing the HomeActivity it opens with the backend's hotels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@BeforeClass
	public static void startServers() throws Exception {
		StubServers.start();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		StubServers.stop();
	}

	@Test
	public void launch() throws Exception {
		HomeActivity home = AppTestSupport.launchHome();
		ViewFlipper flipper = home.findViewById(R.id.viewflipper);
		// Gives background loading time to finish; idling then runs the results it posted to the
		// main thread.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("On screen (" + home.getClass().getSimpleName() + "):");
		for (int i = 0; i < flipper.getChildCount(); i++) {
			System.out.println((i == flipper.getDisplayedChild() ? " > " : "   ") + texts(flipper.getChildAt(i)));
		}
		View root = home.getWindow().getDecorView();
		// Sized to the laid-out decor view; a zero width or height would make createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The shot.file system property overrides the output path.
		String file = System.getProperty("shot.file", "target/shot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}

	private static String texts(View view) {
		// Recurses depth-first, adding each TextView's text plus two spaces; views that are
		// neither text nor groups add nothing.
		if (view instanceof TextView)
			return ((TextView) view).getText() + "  ";
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all.append(texts(((ViewGroup) view).getChildAt(i)));
		return all.toString();
	}
}
