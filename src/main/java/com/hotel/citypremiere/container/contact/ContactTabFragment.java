/*
 * Shows the selected hotel's contact screen: a header image, a bundled HTML page in the WebView
 * filled with the hotel's JSON, and email, phone and share buttons. Views are bound in
 * onCreateView. Page loading, the NativeBridge interface and the click handlers are set up later,
 * in onActivityCreated. The share button makes this fragment the activity's dialog listener, so
 * the dialog's top and bottom buttons open ShareActivity for Facebook or Twitter. onDestroy
 * releases the listener, the bridge callback and the share bitmap held by DataHelper.
 */
package com.hotel.citypremiere.container.contact;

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

import com.hotel.citypremiere.ContainerActivity;
import com.hotel.citypremiere.DialogActivity;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.bridge.BaseWebViewFragment;
import com.hotel.citypremiere.share.ShareActivity;
import com.hotel.citypremiere.utils.DrawableBackgroundDownloader;
import com.hotel.citypremiere.utils.Utils;

import org.json.JSONException;

public class ContactTabFragment extends BaseWebViewFragment implements DialogActivity.DialogButtonsClickListener
{
	private ImageView mImageView;
	private DrawableBackgroundDownloader mDrawableBackgroundDownloader;

	private LinearLayout mEmailButton;
	private LinearLayout mPhoneButton;
	private LinearLayout mShareButton;

	public ContactTabFragment()
	{
		mDrawableBackgroundDownloader = new DrawableBackgroundDownloader();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.image_webview_buttons, container, false);

		mImageView = (ImageView)v.findViewById(R.id.imageview);
		mEmailButton = (LinearLayout)v.findViewById(R.id.email_container);
		mPhoneButton = (LinearLayout)v.findViewById(R.id.phone_container);
		mShareButton = (LinearLayout)v.findViewById(R.id.share_container);
		
		mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		mRootLayout = (RelativeLayout) v.findViewById(R.id.rootlayout);		
		mWebView = (WebView) v.findViewById(R.id.webview);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		
		configureWebview();
		
		// The image is requested only when a hotel is selected; otherwise the image view keeps its
		// inflated content. Width is the full screen width in pixels, height is 180 converted by
		// Utils.getPixels, and a transparent drawable is passed as the placeholder.
		if(mActivity.mSelectedHotel!=null)
		{
			DisplayMetrics screen = Utils.getScreenDimensions(mActivity);
			int maxWidth = screen.widthPixels;
			
			loadImage(mImageView, mActivity.mSelectedHotel.getHotelContactImage(), maxWidth, Utils.getPixels(180, mActivity), R.drawable.transparent);
		}
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		mActivity.startTracking(DataHelper.CURRENT_SCREEN.CONTACT_SCREEN);
		javascriptLoaded = false;
		
		// Any locale value other than "ar" falls back to the default contact page.
		if(Utils.getParam(getActivity(), "locale").equals("ar"))
		{
			mWebView.loadUrl("file:///android_asset/contact_ar.html");
		}
		else
		{
			mWebView.loadUrl("file:///android_asset/contact.html");			
		}

		// Exposes the shared bridge object to page scripts under the name NativeBridge; onDestroy
		// clears its callback.
		mWebView.addJavascriptInterface(mJavaScriptNativeBridge, "NativeBridge");
		
		mEmailButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// The hotel is read when the button is clicked, not when the listener is built, so
				// it follows the current selection.
				sendEmail(mActivity.mSelectedHotel.getHotelEmail());
			}
		});
		
		mPhoneButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0) {
				makePhoneCall(mActivity.mSelectedHotel.getHotelTel());
			}
		});
		
		mShareButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0) {
				
				// The listener has to be set before the dialog is shown, so that the dialog's
				// button clicks reach onTopButtonClicked and onBottomButtonClicked here. onDestroy
				// sets it back to null.
				mActivity.mDialogButtonsClickListener = ContactTabFragment.this;
				mActivity.showDialog(16);
			}
		});
	}
	
	@Override
	public void loadJavascriptContent()
	{
		try
		{
			// The JSON is passed through toJavascriptStringContent because it is placed between
			// single quotes in a javascript: URL. A JSONException is swallowed, so nothing is
			// injected, but the progress bar is hidden either way.
			String json = toJavascriptStringContent(mActivity.mSelectedHotel.getHotelJson().toString());
			String fillObjectDetailMethod = "javascript:fillObjectDetailData('"+json+"')";
			mWebView.loadUrl(fillObjectDetailMethod);
		}catch(JSONException e)
		{
			
		}
		mProgressBar.setVisibility(View.GONE);
	}

	/* (non-Javadoc)
	 * @see com.hotel.citypremiere.DialogActivity.DialogButtonsClickListener#onTopButtonClicked(int)
	 */
	@Override
	public void onTopButtonClicked(int clickedPosition) 
	{
		Intent intent = new Intent(mActivity, ShareActivity.class);
		// The message is the share text followed by name, phone and email, with a space between
		// each: a name "Grand", phone "123" and email "a@b" end the message with "Grand 123 a@b".
		intent.putExtra("message", mActivity.getString(R.string.share_message_text) + mActivity.mSelectedHotel.getHotelName() + " " + mActivity.mSelectedHotel.getHotelTel() + " " + mActivity.mSelectedHotel.getHotelEmail());
		// share_index is an enum ordinal, so the order of ContainerActivity.ShareIndexes decides
		// the number ShareActivity receives. Only this top button sends the contact image under
		// "src".
		intent.putExtra("share_index", ContainerActivity.ShareIndexes.FACEBOOK.ordinal());		
		intent.putExtra("src", mActivity.mSelectedHotel.getHotelContactImage());		
		
		mActivity.startActivityForResult(intent, 30);
	}

	/* (non-Javadoc)
	 * @see com.hotel.citypremiere.DialogActivity.DialogButtonsClickListener#onLeftButtonClicked(int)
	 */
	@Override
	public void onLeftButtonClicked(int clickedPosition) {
		
	}

	/* (non-Javadoc)
	 * @see com.hotel.citypremiere.DialogActivity.DialogButtonsClickListener#onRightButtonClicked(int)
	 */
	@Override
	public void onRightButtonClicked(int clickedPosition) {
		
	}

	/* (non-Javadoc)
	 * @see com.hotel.citypremiere.DialogActivity.DialogButtonsClickListener#onBottomButtonClicked(int)
	 */
	@Override
	public void onBottomButtonClicked(int clickedPosition) 
	{
		Intent intent = new Intent(mActivity, ShareActivity.class);
		// Same message as the top button, but with the Twitter index and no image.
		intent.putExtra("message", mActivity.getString(R.string.share_message_text) + mActivity.mSelectedHotel.getHotelName() + " " + mActivity.mSelectedHotel.getHotelTel() + " " + mActivity.mSelectedHotel.getHotelEmail());
		intent.putExtra("share_index", ContainerActivity.ShareIndexes.TWITTER.ordinal());

		mActivity.startActivityForResult(intent, 30);	
	}

	@Override
	public void onDestroy()
	{
		// Removes the activity's reference to this fragment, so later dialog clicks do not reach a
		// destroyed fragment. The bridge callback and DataHelper's share bitmap live outside this
		// fragment, so they are cleared as well.
		mActivity.mDialogButtonsClickListener = null;
		super.onDestroy();
		mJavaScriptNativeBridge.setBridgeCallback(null);
		DataHelper.getInstance().setmShareBitmap(null);
	}
}
