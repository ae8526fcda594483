package com.hotel.citypremiere.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.hotel.citypremiere.models.Device;
import com.hotel.citypremiere.utils.MySSLSocketFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * RESTLoader is a basic REST response loader that supports GET, POST, PUT, and DELETE
 * with a simple bundle of params being sent along.
 * <p/>
 * Make sure to define the proper permissions in the manifest:
 * <uses-permission android:name="android.permission.INTERNET"/>
 */

public class RESTLoader extends AsyncTaskLoader<RESTLoader.RESTResponse> {
	/**
	 * Key in mParams whose value becomes the raw JSON body for POST_JSON; it is removed before the
	 * query string is built.
	 */
	private static final String TAG = RESTLoader.class.getName();
	public static final String JSON_POST_BODY = "json_post_body";

	private RESTResponse mRestResponse;
	private long mLastLoad;
	private Context mContext;
	/**
	 * 1000 * 60 * 10 = 600000 ms; a cached response older than this triggers a reload on the next
	 * start.
	 */
	private static final long STALE_DELTA = 1000 * 60 * 10;// 10 Minutes
	private Uri mAction;
	private HTTPVerb mVerb;

	private Bundle mParams;
	private Bitmap bitmapOrg;

	public enum HTTPVerb {
		GET, POST, PUT, DELETE, UPLOAD, POST_JSON
	}

	public RESTLoader(Context ctx) {
		super(ctx);
		mContext = ctx;
	}

	/**
	 * Minimum REST loader
	 *
	 * @param ctx      Your activity
	 * @param verb     One of the verbs defined in the enum
	 * @param action   The request URI. ( eg.
	 *                 http://api.example/APIkey/theAction?k=v)
	 */
	public RESTLoader(Context ctx, HTTPVerb verb, Uri action) {
		super(ctx);
		mContext = ctx;
		mVerb = verb;
		mAction = action;
	}

	/**
	 * @param ctx      Your activity
	 * @param verb     One of the verbs defined in the enum
	 * @param action   The request URI. ( eg.
	 *                 http://api.example/APIkey/theAction?k=v)
	 * @param params   A bundle of key value pairs
	 */
	public RESTLoader(Context ctx, HTTPVerb verb, Uri action, Bundle params) {
		super(ctx);
		mContext = ctx;
		mVerb = verb;
		mAction = action;
		mParams = params;
	}

	public RESTLoader(Context ctx, HTTPVerb verb, Uri action, Bundle params, Bitmap bitmap) {
		super(ctx);
		mContext = ctx;
		mVerb = verb;
		mAction = action;
		mParams = params;
		bitmapOrg = bitmap;
	}

	/**
	 * Every request carries device, customer and user. The caller's Bundle is stored by reference,
	 * so these keys are written into that same Bundle. After this call mParams is never null, even
	 * if no params were passed.
	 */
	private void putDefaultRequestparams() {
		if (mParams == null)
			mParams = new Bundle();

		PackageInfo pInfo;
		// Stays "" if the package lookup fails, so the device string is still built.
		String versionName = "";
		try {
			pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Device mDeviceInfo = new Device(versionName, "0", "0");

		mParams.putString("device", mDeviceInfo.getDeviceSplitedData());
		mParams.putInt("customer", 4);
		mParams.putInt("user", DataParser.getLocalUserID(mContext));
	}

	@Override
	public RESTResponse loadInBackground() {
		try {
			if (mAction == null) {
				Log.e(TAG,
						"You did not define an action. REST call canceled.");
				return new RESTResponse();
			}

			// Must run before the switch: POST_JSON reads mParams without a null check.
			putDefaultRequestparams();

			HttpRequestBase request = null;
			switch (mVerb) {
				case UPLOAD:
					request = new HttpPost();
					// UPLOAD sends the params in the query string, because the body holds only the
					// multipart image part named "file".
					attachUriWithQuery(request, mAction, mParams);
					HttpPost upload = (HttpPost) request;
					// Turn off the expect-continue (100) handshake.
					upload.getParams().setParameter("http.protocol.expect-continue", false);

					// With no bitmap the POST goes out with no body.
					if (bitmapOrg != null) {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 90, bos);
						byte[] data = bos.toByteArray();
						MultipartEntity reqEntity = new MultipartEntity(
								HttpMultipartMode.BROWSER_COMPATIBLE);
						ByteArrayBody bab = new ByteArrayBody(
								data, "image/jpeg", "file");
						reqEntity.addPart("file", bab);
						upload.setEntity(reqEntity);
					}
					break;
				case POST:
					request = new HttpPost();
					request.setURI(new URI(mAction.toString()));
					HttpPost post = (HttpPost) request;

					// Turn off the expect-continue (100) handshake.
					post.getParams().setParameter(
							"http.protocol.expect-continue", false);

					if (mParams != null)
						post.setEntity(new UrlEncodedFormEntity(paramsToList(mParams)));
					break;
				case PUT:
					request = new HttpPut();

					request.setURI(new URI(mAction.toString()));
					HttpPut put = (HttpPut) request;

					// Turn off the expect-continue (100) handshake.
					put.getParams().setParameter("http.protocol.expect-continue", false);

					if (mParams != null)
						put.setEntity(new UrlEncodedFormEntity(paramsToList(mParams)));
					break;
				case DELETE:
					// No payload; the params go into the query string.
					request = new HttpDelete();
					attachUriWithQuery(request, mAction, mParams);
					break;
				case POST_JSON:
					request = new HttpPost();

					String json = mParams.getString(JSON_POST_BODY); // pull out the body
					// The key is removed from a copy, which keeps the JSON out of the query string
					// while mParams still holds it for a reload.
					Bundle queryParams = new Bundle(mParams);
					queryParams.remove(JSON_POST_BODY); // clean it so it doesnt construct the querystring params
					attachUriWithQuery(request, mAction, queryParams); // attach the querystring params

					Log.d("citypremierejson", request.getURI().toString());

					HttpPost postJson = (HttpPost) request;
					postJson.setHeader("Content-type", "application/json");
					try {
						postJson.setEntity(new StringEntity(json));
						// Turn off the expect-continue (100) handshake.
						postJson.getParams().setParameter(
								"http.protocol.expect-continue", false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case GET:
					// No payload; the params go into the query string.
					request = new HttpGet();
					attachUriWithQuery(request, mAction, mParams);
					break;
				default:
					break;
			}

			if (request != null) {
				request.setHeader("charset", "utf-8");

				// Execute the request.
				HttpClient client;

				HttpParams httpParameters = new BasicHttpParams();
				// Both timeouts are 80000 ms, i.e. 80 s each for connecting and for waiting on
				// data.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 80000);
				HttpConnectionParams.setSoTimeout(httpParameters, 80000);

				// sslClient keeps these params, so the timeouts also apply to the returned client.
				client = sslClient(new DefaultHttpClient(httpParameters));

				Log.d("TAG", "url : " + request.getURI());
				Log.d(TAG,
						"Executing request: " + verbToString(mVerb) + ": " + mAction.toString());

				HttpResponse response = client.execute(request);
				HttpEntity responseEntity = response.getEntity();

				StatusLine stat = response.getStatusLine();
				// A response without a status line is reported with code 0, the same code an empty
				// RESTResponse has.
				int status = stat != null ? stat.getStatusCode() : 0;
				String data = null;

				if (responseEntity != null) {

					// Read response data into buffer
					InputStream s = responseEntity.getContent();
					BufferedReader in = new BufferedReader(new InputStreamReader(s, "utf-8"), 8000);
					StringBuilder builder = new StringBuilder();
					String line = null;
					// readLine drops line terminators, so a multi-line body comes back joined with
					// no newlines.
					while ((line = in.readLine()) != null) {
						builder.append(line);
					}
					s.close();

					data = builder.toString();
				}

				return new RESTResponse(data, status);
			} else {
				// return empty response
				return new RESTResponse();
			}
		} catch (URISyntaxException e) {
			Log.e(TAG, "URI syntax was incorrect. "
					+ verbToString(mVerb) + ": " + mAction.toString(), e);
			return new RESTResponse();
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG,
					"A UrlEncodedFormEntity was created with an unsupported encoding.",
					e);
			return new RESTResponse();
		} catch (ClientProtocolException e) {
			Log.e(TAG, "There was a problem when sending the request.", e);
			return new RESTResponse();
		} catch (IOException e) {
			Log.e(TAG, "There was a problem when sending the request.", e);
			return new RESTResponse();
		}
	}

	@Override
	public void deliverResult(RESTResponse response) {
		// Cached so onStartLoading can redeliver it without a new request.
		mRestResponse = response;
		super.deliverResult(response);
	}

	@Override
	protected void onStartLoading() {
		if (mRestResponse != null)
			super.deliverResult(mRestResponse);// Load from previous cache.

		// Fire off a force load if there is no cache or the cache is stale.
		if (mRestResponse == null
				|| (System.currentTimeMillis() - mLastLoad) >= STALE_DELTA) {
			forceLoad();
			mLastLoad = System.currentTimeMillis();
		}
	}

	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();

		onStopLoading();

		mRestResponse = null;
		// Zero plus a null cache forces a load on the next start.
		mLastLoad = 0;
	}

	/*
	 * Helpers
	 */

	private static void attachUriWithQuery(HttpRequestBase request, Uri uri,
										   Bundle params) {

		try {
			if (params == null) {
				// No params were given or they have already been
				// attached to the Uri.
				request.setURI(new URI(uri.toString()));
			} else {
				Uri.Builder uriBuilder = uri.buildUpon();

				// Loop through your params and append them to the Uri.
				for (BasicNameValuePair detail : paramsToList(params)) {
					uriBuilder.appendQueryParameter(detail.getName(),
							detail.getValue());
				}

				uri = uriBuilder.build();
				request.setURI(new URI(uri.toString()));
			}

		} catch (URISyntaxException e) {
			Log.e(TAG, "URI syntax was incorrect: " + uri.toString());
		}
	}

	/**
	 * List values repeat the key once per element. For example, "id" -> [1, 2] gives id=1 and
	 * id=2. Null values become an empty string, so the key is still sent.
	 */
	private static List<BasicNameValuePair> paramsToList(Bundle params) {
		ArrayList<BasicNameValuePair> formList = new ArrayList<BasicNameValuePair>(
				params.size());

		for (String key : params.keySet()) {
			Object value = params.get(key);
			if (value != null) {
				// List values become one pair per element
				if (value instanceof ArrayList) {
					try {
						ArrayList<?> tList = (ArrayList<?>) value;
						for (int i = 0; i < tList.size(); i++)
							formList.add(new BasicNameValuePair(key, tList.get(i).toString()));
					} catch (Exception ex) {

					}
				} else
					formList.add(new BasicNameValuePair(key, value.toString()));
			} else
				// Parameters can have null values
				formList.add(new BasicNameValuePair(key, ""));
		}
		return formList;
	}

	private static String verbToString(HTTPVerb verb) {
		switch (verb) {
			case GET:
				return "GET";
			case POST:
				return "POST";
			case PUT:
				return "PUT";
			case DELETE:
				return "DELETE";
			case UPLOAD:
				return "UPLOAD";
			default:
				// POST_JSON falls here and is logged as "".
				return "";
		}
	}

	/*
	 * Model
	 */

	public static class RESTResponse {
		/**
		 * Both fields stay null/0 in the empty response returned on every failure path.
		 */
		private String mData;
		private int mCode;

		public RESTResponse() {

		}

		public RESTResponse(String data, int code) {
			mData = data;
			mCode = code;
		}

		public String getData() {
			return mData;
		}

		public int getCode() {
			return mCode;
		}
	}

	private HttpClient sslClient(HttpClient client) {
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Use the platform's default trust managers
			sslContext.init(null, null, null);
			SSLSocketFactory sf = new MySSLSocketFactory(sslContext);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			ClientConnectionManager ccm = client.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			sr.register(new Scheme("https", sf, 443));
			// The new client reuses the given client's connection manager, now with https on port
			// 443 using sf, and its params.
			return new DefaultHttpClient(ccm, client.getParams());
		} catch (Exception ex) {
			return null;
		}
	}
}
