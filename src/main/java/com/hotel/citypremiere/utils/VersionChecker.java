package com.hotel.citypremiere.utils;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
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
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; )
				out.write(buffer, 0, n);
			in.close();
			Matcher matcher = VERSION_PATTERN.matcher(out.toString("UTF-8"));
			return matcher.find() ? matcher.group(1) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
