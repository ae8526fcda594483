/*
 * Static helpers with no state of their own beyond one private preferences file, which holds every
 * setting as a string. updateConfig writes the language there under "locale", and getParam falls
 * back to "en" for it. isValidSession combines DataParser's sign-in flag and date with MyDateUtils
 * parsing. The other helpers check input, read assets and streams, convert units and keep edited
 * rows in sight.
 */
package com.hotel.citypremiere.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TableLayout;

import com.hotel.citypremiere.api.DataParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Locale;

public class Utils {

	private static final String PREFERENCES = "CityPremiereHotelsPreference";
	// A sign-in stays valid for 30 days
	private static final long SESSION_LENGTH = 30L * 24 * 60 * 60 * 1000;

	/**
	 * Never null: "locale" defaults to "en", other keys to "".
	 */
	public static String getParam(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// Example: an unsaved "locale" gives "en", and any other unsaved key gives "".
		return prefs.getString(key, "locale".equals(key) ? "en" : "");
	}

	public static void saveParam(Context context, String key, String value) {
		// commit writes synchronously, so a getParam right after it sees the new value.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * Applies and saves the language: 1 English, 2 Arabic.
	 */
	public static void updateConfig(Context context, int x) {
		// Any value other than 2 gives English, including 0 or an unknown code.
		String language = x == 2 ? "ar" : "en";
		Locale locale = new Locale(language);
		// Setting the JVM default makes Locale.getDefault() users, such as the calendar's month
		// and weekday names, follow the chosen language.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		saveParam(context, "locale", language);
		context.getResources().updateConfiguration(config, null);
		// Both the given context's resources and the application's are updated, so strings loaded
		// through either one follow the new language.
		context.getApplicationContext().getResources().updateConfiguration(config, null);
	}

	/**
	 * Signed in, and the last sign-in (saved as "yyyy/MM/dd HH:mm:ss") is less than 30 days old.
	 */
	public static boolean isValidSession(Context context) {
		String lastLogin = DataParser.getLastLoginDate(context);
		if (!DataParser.getIsSignedIn(context) || lastLogin == null)
			return false;
		Date date = MyDateUtils.dateFromStringWithFormat(lastLogin, "yyyy/MM/dd HH:mm:ss", context);
		// A missing or unparsable date counts as signed out. Example: 29 days is 2,505,600,000 ms,
		// under SESSION_LENGTH's 2,592,000,000, so the result is true. That limit exceeds int's
		// range, hence the long constant.
		return date != null && System.currentTimeMillis() - date.getTime() < SESSION_LENGTH;
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, hence the null check.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isEmptyString(String text) {
		// Whitespace-only text counts as empty, so "  " gives true.
		return text == null || text.trim().length() == 0;
	}

	public static String makeBlankIfEmpty(String text) {
		return isEmptyString(text) ? "" : text;
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/**
	 * The asset's text, or "" when it can't be read.
	 */
	public static String readAssetFileAsString(Context context, String fileName) {
		try {
			return readStream(context.getAssets().open(fileName));
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The stream's whole text as UTF-8; closes the stream.
	 */
	public static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read gives -1 only at the end of the stream, and a read may fill less than the buffer,
		// so only n bytes are copied.
		for (int n; (n = in.read(buffer)) != -1; )
			out.write(buffer, 0, n);
		in.close();
		// Decoding once at the end keeps UTF-8 characters that were split across reads intact.
		return out.toString("UTF-8");
	}

	/**
	 * Metres from the given location to (latitude, longitude).
	 */
	public static float distanceBetween(double latitude, double longitude, Location location) {
		float[] results = new float[1];
		// The distance is written into results[0].
		Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, results);
		return results[0];
	}

	public static int getPixels(int dips, Context context) {
		// Example: 48 dips at density 1.5 gives 72 px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
				context.getResources().getDisplayMetrics()));
	}

	public static int getDipsFromPixels(int pixels, Context context) {
		// Inverse of getPixels: 72 px at density 1.5 gives 48 dips.
		return Math.round(pixels / context.getResources().getDisplayMetrics().density);
	}

	public static DisplayMetrics getScreenDimensions(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	public static Typeface getHelveticaLightFont(Context context) {
		// Each call loads the font from the assets again; CustomTextView keeps its own copy.
		return Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans-ExtraLight.ttf");
	}

	public static Typeface getHelveticaMediumFont(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
	}

	/**
	 * Scrolls the list holding itemView so the row at position, whose editText is being edited,
	 * stays in sight.
	 */
	public static void ensureItemIsVisible(View itemView, EditText editText, int position) {
		ViewParent parent = itemView.getParent();
		// The list scrolls only when the row sits directly in it and its field has focus.
		if (parent instanceof AbsListView && editText.hasFocus())
			((AbsListView) parent).smoothScrollToPosition(position);
	}

	/**
	 * Asks the scrolling parents to bring the table's row at index into sight.
	 */
	public static void ensureTableRowIsVisible(int index, TableLayout table) {
		View row = table.getChildAt(index);
		// getChildAt gives null for an index out of range, and then nothing happens; the Rect is
		// in the row's own coordinates.
		if (row != null)
			row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()));
	}
}
