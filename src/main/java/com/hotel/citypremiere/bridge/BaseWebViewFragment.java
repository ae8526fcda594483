package com.hotel.citypremiere.bridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.container.BaseFragment;
import com.hotel.citypremiere.utils.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base of the fragments showing a local HTML page. Subclasses assign mWebView and mProgressBar,
 * call configureWebview(), clear javascriptLoaded and load their page; once the page has loaded,
 * loadJavascriptContent() fills it.
 */
public class BaseWebViewFragment extends BaseFragment implements JavaScriptNativeBridge.BridgeCallback {

	protected WebView mWebView;
	protected ProgressBar mProgressBar;
	protected RelativeLayout mRootLayout;
	protected boolean javascriptLoaded;
	protected JavaScriptNativeBridge mJavaScriptNativeBridge = new JavaScriptNativeBridge();

	/**
	 * A web view with a centred progress bar, for subclasses without a layout of their own.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootLayout = new RelativeLayout(getActivity());
		mWebView = new WebView(getActivity());
		mRootLayout.addView(mWebView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mProgressBar = new ProgressBar(getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mRootLayout.addView(mProgressBar, params);
		configureWebview();
		return mRootLayout;
	}

	protected void configureWebview() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mJavaScriptNativeBridge.setBridgeCallback(this);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!javascriptLoaded) {
					javascriptLoaded = true;
					loadJavascriptContent();
				}
			}
		});
	}

	public WebView getmWebView() {
		return mWebView;
	}

	/**
	 * Fills the loaded page; pages with nothing to fill only hide the progress bar.
	 */
	public void loadJavascriptContent() {
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void sendEmail(String address) {
		try {
			mActivity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Utils.makeBlankIfEmpty(address))));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dialog 3 for an empty number, 4 on a device without telephony, else the dialer with the number.
	 */
	@Override
	public void makePhoneCall(String number) {
		if (Utils.isEmptyString(number)) {
			mActivity.showDialog(3);
		} else if (!mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			mActivity.showDialog(4);
		} else {
			try {
				mActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PhoneNumberUtils.stripSeparators(number))));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the placeholder, downloads the image off the main thread, scales it down to fit
	 * maxWidth x maxHeight and shows it; the shown image is also kept as the image to share.
	 */
	protected void loadImage(final ImageView imageView, final String url, final int maxWidth, final int maxHeight, int placeholderResId) {
		imageView.setImageResource(placeholderResId);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = downloadBitmap(url, maxWidth, maxHeight);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A fragment already destroyed has released its share image.
						if (isAdded()) {
							imageView.setImageBitmap(bitmap);
							DataHelper.getInstance().setmShareBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Escapes a text for a single-quoted JavaScript string in a javascript: URL. Every character
	 * but letters, digits and space becomes a JavaScript unicode escape, so neither quotes nor the
	 * URL decoding of % change the string that the page gets.
	 */
	protected static String toJavascriptStringContent(String value) {
		StringBuilder sb = new StringBuilder(value.length() * 2);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == ' ') {
				sb.append(c);
			} else {
				sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
			}
		}
		return sb.toString();
	}

	private static Bitmap downloadBitmap(String url, int maxWidth, int maxHeight) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
			if (bitmap == null) {
				return null;
			}
			float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
			if (scale < 1f) {
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			}
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
