/*
 * Shows one hotel service: a header image, a WebView page filled with the service's JSON through
 * JavaScript, and email, phone and share buttons. The service must be handed in through
 * setmService before the views are created, because the image, the button wiring and the page
 * content are all skipped while it is null. onCreateView binds the views and starts the image
 * load, and onActivityCreated loads a local HTML page chosen by locale, registers the native
 * bridge and wires the buttons. The share button opens an activity dialog whose top and bottom
 * buttons start ShareActivity for Facebook or Twitter.
 */
package com.hotel.citypremiere.container.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.hotel.citypremiere.Constants;
import com.hotel.citypremiere.DialogActivity;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.bridge.BaseWebViewFragment;
import com.hotel.citypremiere.models.Service;
import com.hotel.citypremiere.share.ShareActivity;
import com.hotel.citypremiere.share.TwitterHelper;
import com.hotel.citypremiere.utils.Utils;

import org.json.JSONException;

public class ServiceDetailFragment extends BaseWebViewFragment implements
		DialogActivity.DialogButtonsClickListener {
	private ImageView mImageView;
	private LinearLayout mEmailButton, mPhoneButton, mShareButton;
	private Service mService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.image_webview_buttons,
				container, false);

		mImageView = (ImageView) rootView.findViewById(R.id.imageview);
		mEmailButton = (LinearLayout) rootView.findViewById(R.id.email_container);
		mPhoneButton = (LinearLayout) rootView.findViewById(R.id.phone_container);
		mShareButton = (LinearLayout) rootView.findViewById(R.id.share_container);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		mRootLayout = (RelativeLayout) rootView.findViewById(R.id.rootlayout);
		mWebView = (WebView) rootView.findViewById(R.id.webview);
		// The ARGB value 0x00000000 is fully transparent, so whatever is behind the WebView shows
		// through the page.
		mWebView.setBackgroundColor(0x00000000);

		configureWebview();

		// The private preferences are stored in a static field of TwitterHelper, so every user of
		// that class sees this same instance.
		TwitterHelper.sharedPreferences = mActivity.getSharedPreferences(
				Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);

		if (mService != null) {
			DisplayMetrics metric = Utils.getScreenDimensions(mActivity);
			// Requests the image at the full screen width and Utils.getPixels(180) pixels high,
			// showing loading_icon until it arrives.
			loadImage(mImageView, mService.getImage(), metric.widthPixels,
					Utils.getPixels(180, mActivity), R.drawable.loading_icon);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity.startTracking(DataHelper.CURRENT_SCREEN.SERVICES_DETAIL_SCREEN);
		// Reset before the page load below starts.
		javascriptLoaded = false;

		// The Arabic locale gets its own asset page; any other locale uses the default page.
		if (Utils.getParam(getActivity(), "locale").equals("ar")) {
			mWebView.loadUrl("file:///android_asset/service_ar.html");
		} else {
			mWebView.loadUrl("file:///android_asset/service.html");
		}

		// Scripts in the page reach the bridge object under the name NativeBridge.
		mWebView.addJavascriptInterface(mJavaScriptNativeBridge, "NativeBridge");

		if (mService != null) {
			mEmailButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendEmail(mService.getEmail());
				}
			});

			mPhoneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					makePhoneCall(mService.getTelephone());
				}
			});

			mShareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The activity holds a single listener field, so this fragment must register
					// itself before the dialog opens for the dialog's button callbacks to arrive
					// here.
					mActivity.mDialogButtonsClickListener = ServiceDetailFragment.this;
					mActivity.showDialog(16);
				}
			});
		}
	}

	@Override
	public void loadJavascriptContent() {
		if (mService != null) {
			try {
				// If building the JSON throws, nothing is injected, but the progress bar below is
				// still hidden.
				String serviceJson = mService.getServiceJson().toString();
				// The JSON is embedded in a single-quoted JavaScript literal after passing through
				// toJavascriptStringContent, and becomes the argument of the page's
				// fillServiceDetailData function.
				mWebView.loadUrl("javascript:fillServiceDetailData('"
						+ toJavascriptStringContent(serviceJson) + "')");
			} catch (JSONException e) {

			}
		}

		// Hidden whether or not any data was injected.
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		// Clearing the activity's listener stops the dialog from calling back into a destroyed
		// fragment.
		mActivity.mDialogButtonsClickListener = null;
		super.onDestroy();

		mJavaScriptNativeBridge.setBridgeCallback(null);

		// Drops the bitmap held by the DataHelper singleton.
		DataHelper.getInstance().setmShareBitmap(null);
	}

	public Service getmService() {
		return mService;
	}

	public void setmService(Service mService) {
		// Must be called before the fragment is shown; ServicesTabFragment calls it right after
		// construction.
		this.mService = mService;
	}

	@Override
	public void onTopButtonClicked(int index) {
		Intent intent = new Intent(mActivity, ShareActivity.class);

		if (mService != null) {
			// The message is share_message_text, then the hotel name, then ", title, email" joined
			// with commas.
			intent.putExtra("message",
					mActivity.getString(R.string.share_message_text)
							+ mActivity.mSelectedHotel.getHotelName()
							+ ", "
							+ mService.getTitle() + ", " + mService.getEmail());
		}

		intent.putExtra("src", mService.getImage());
		// ShareActivity receives the enum's ordinal as an int, so reordering ShareIndexes changes
		// the value it reads.
		intent.putExtra("share_index", ShareActivity.ShareIndexes.FACEBOOK.ordinal());

		mActivity.startActivityForResult(intent, 30);
	}

	/**
	 * The left and right dialog buttons do nothing for this screen.
	 */
	@Override
	public void onLeftButtonClicked(int index) {

	}

	@Override
	public void onRightButtonClicked(int index) {

	}

	@Override
	public void onBottomButtonClicked(int index) {
		Intent intent = new Intent(mActivity, ShareActivity.class);

		if (mService != null) {
			intent.putExtra("message",
					mActivity.getString(R.string.share_message_text)
							+ mActivity.mSelectedHotel.getHotelName()
							+ ", "
							+ mService.getTitle() + ", " + mService.getEmail());
		}

		intent.putExtra("src", mService.getImage());
		// Same as onTopButtonClicked except that Twitter is selected.
		intent.putExtra("share_index", ShareActivity.ShareIndexes.TWITTER.ordinal());

		mActivity.startActivityForResult(intent, 30);
	}
}
