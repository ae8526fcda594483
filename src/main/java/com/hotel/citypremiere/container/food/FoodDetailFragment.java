/*
 * Shows one restaurant's detail screen: its image, a bundled HTML page filled with its JSON, and
 * email, phone and share buttons. The restaurant has to be handed in through setmRestaurant before
 * the view is created, because onCreateView loads its image and the handlers read it. Views are
 * bound in onCreateView, and onActivityCreated then loads the locale-specific page, registers the
 * NativeBridge interface and attaches the click handlers. Sharing goes through the activity's
 * dialog, whose top and bottom buttons start ShareActivity for Facebook or Twitter. onDestroy
 * releases what was registered.
 */
package com.hotel.citypremiere.container.food;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.hotel.citypremiere.models.Restaurant;
import com.hotel.citypremiere.share.ShareActivity;
import com.hotel.citypremiere.share.TwitterHelper;
import com.hotel.citypremiere.utils.Utils;

import org.json.JSONException;

public class FoodDetailFragment extends BaseWebViewFragment implements
		DialogActivity.DialogButtonsClickListener
{

	private ImageView mImageView;

	private LinearLayout mEmailButton;
	private LinearLayout mPhoneButton;
	private LinearLayout mShareButton;

	private Restaurant mRestaurant;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.image_webview_buttons, container,
				false);

		mImageView = (ImageView) v.findViewById(R.id.imageview);
		mEmailButton = (LinearLayout) v.findViewById(R.id.email_container);
		mPhoneButton = (LinearLayout) v.findViewById(R.id.phone_container);
		mShareButton = (LinearLayout) v.findViewById(R.id.share_container);

		mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		mRootLayout = (RelativeLayout) v.findViewById(R.id.rootlayout);
		mWebView = (WebView) v.findViewById(R.id.webview);
		mWebView.setBackgroundColor(Color.TRANSPARENT);

		configureWebview();
		
		// This assigns a static field, so each view creation overwrites the preferences that
		// TwitterHelper reads across the whole process.
		TwitterHelper.sharedPreferences = mActivity.getSharedPreferences(
				Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);

		DisplayMetrics screen = Utils.getScreenDimensions(mActivity);
		int maxWidth = screen.widthPixels;

		// There is no null check here, unlike the hotel check in the contact tab, so mRestaurant
		// must be set. The height is 180 converted by Utils.getPixels, and loading_icon is passed
		// as the placeholder.
		loadImage(mImageView, mRestaurant.getImage(), maxWidth,
				Utils.getPixels(180, mActivity),
				R.drawable.loading_icon);
		return v;
	}

	/* (non-Javadoc)
	 * @see com.hotel.citypremiere.container.BaseFragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		mActivity.startTracking(DataHelper.CURRENT_SCREEN.FOOD_DETAIL_SCREEN);
		
		javascriptLoaded = false;
		
		// Any locale value other than "ar" gets the default restaurant page.
		if(Utils.getParam(getActivity(), "locale").equals("ar"))
		{
			mWebView.loadUrl("file:///android_asset/restaurant_ar.html");
		}
		else
		{
			mWebView.loadUrl("file:///android_asset/restaurant.html");
		}

		mWebView.addJavascriptInterface(mJavaScriptNativeBridge, "NativeBridge");
		
		mEmailButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				sendEmail(mRestaurant.getEmail());
			}
		});

		mPhoneButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// The call goes ahead only while a hotel is selected, and it dials the
				// restaurant's number rather than the hotel's.
				if (mActivity.mSelectedHotel != null)
				{
					makePhoneCall(mRestaurant.getTel());
				}
			}
		});

		mShareButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{

				// Set before the dialog is shown, so that its button callbacks arrive in this
				// fragment; onDestroy clears it again.
				mActivity.mDialogButtonsClickListener = FoodDetailFragment.this;
				mActivity.showDialog(16);
			}
		});
	}

	@Override
	public void loadJavascriptContent()
	{
		try
		{
			// This is the same injection as the contact tab, using the restaurant's JSON. On a
			// JSONException nothing is injected, but the progress bar is still hidden.
			String json = toJavascriptStringContent(mRestaurant.getRestaurantJson().toString());
			String fillObjectDetailMethod = "javascript:fillObjectDetailData('"
					+ json + "')";
			mWebView.loadUrl(fillObjectDetailMethod);
		}
		catch (JSONException e)
		{

		}

		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * @return the {@link Restaurant} currently being displayed.
	 */
	public Restaurant getmRestaurant()
	{
		return mRestaurant;
	}

	/**
	 * @param mRestaurant
	 *            the mRestaurant to set
	 */
	public void setmRestaurant(Restaurant mRestaurant)
	{
		// FoodTabFragment calls this right after constructing the fragment and before pushing it,
		// which is the order onCreateView depends on.
		this.mRestaurant = mRestaurant;
	}

	/* (non-Javadoc)
	 * @see com.hotel.citypremiere.DialogActivity.DialogButtonsClickListener#onTopButtonClicked(int)
	 */
	@Override
	public void onTopButtonClicked(int clickedPosition)
	{
		Intent intent = new Intent(mActivity, ShareActivity.class);
		// The message is added only when a restaurant is set. The image goes under "src", as for the
		// contact tab.
		if (mRestaurant != null)
			intent.putExtra(
					"message",
					mActivity.getString(R.string.share_message_text)
							+ mRestaurant.getName() + " "
							+ mRestaurant.getTel());

		intent.putExtra("src", mRestaurant.getImage());
		// The index is an ordinal of ShareActivity.ShareIndexes, so that enum's order decides the
		// value sent.
		intent.putExtra("share_index", ShareActivity.ShareIndexes.FACEBOOK.ordinal());
		mActivity.startActivityForResult(intent,
				30);
	}

	/* (non-Javadoc)
	 * @see com.hotel.citypremiere.DialogActivity.DialogButtonsClickListener#onLeftButtonClicked(int)
	 */
	@Override
	public void onLeftButtonClicked(int clickedPosition)
	{

	}

	/* (non-Javadoc)
	 * @see com.hotel.citypremiere.DialogActivity.DialogButtonsClickListener#onRightButtonClicked(int)
	 */
	@Override
	public void onRightButtonClicked(int clickedPosition)
	{

	}

	/* (non-Javadoc)
	 * @see com.hotel.citypremiere.DialogActivity.DialogButtonsClickListener#onBottomButtonClicked(int)
	 */
	@Override
	public void onBottomButtonClicked(int clickedPosition)
	{
		Intent intent = new Intent(mActivity, ShareActivity.class);
		if (mRestaurant != null)
			intent.putExtra(
					"message",
					mActivity.getString(R.string.share_message_text)
							+ mRestaurant.getName() + " "
							+ mRestaurant.getTel());

		// Twitter shares get no "src" image. With no restaurant set, no message is added either.
		intent.putExtra("share_index", ShareActivity.ShareIndexes.TWITTER.ordinal());

		mActivity.startActivityForResult(intent,
				30);
	}

	@Override
	public void onDestroy()
	{
		// Drops the links that the activity and the bridge hold back to this fragment, and resets
		// the share bitmap in the DataHelper singleton.
		mActivity.mDialogButtonsClickListener = null;
		super.onDestroy();
		mJavaScriptNativeBridge.setBridgeCallback(null);
		DataHelper.getInstance().setmShareBitmap(null);
	}

}
