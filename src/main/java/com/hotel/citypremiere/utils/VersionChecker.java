package com.hotel.citypremiere.utils;

import android.os.AsyncTask;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

/**
 * Reads the version published on the app's store page; the result is null when the page can't be
 * read or shows no version.
 */
public class VersionChecker extends AsyncTask<String, Void, String> {

	private static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.hotel.citypremiere";
	private static final Pattern VERSION_PATTERN = Pattern.compile("itemprop=\"softwareVersion\">\\s*([^<]*?)\\s*<");

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpsURLConnection connection = (HttpsURLConnection) new URL(STORE_URL).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			Matcher matcher = VERSION_PATTERN.matcher(Utils.readStream(connection.getInputStream()));
			return matcher.find() ? matcher.group(1) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
