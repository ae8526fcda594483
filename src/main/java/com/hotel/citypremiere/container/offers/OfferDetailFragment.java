/*
 * Shows the details of one offer. It shows a header image at full screen width and 180 dp high,
 * and a local HTML page in a WebView that is filled with the offer's JSON through a JavaScript
 * call. setmOffer must be called before the view is created, because onCreateView reads the
 * offer's image at once. The email, phone and share buttons act on the offer or the selected
 * hotel. Sharing opens dialog 16 with this fragment as the activity's dialog listener: its top
 * button sends a message and the image to ShareActivity for Facebook, its bottom button sends only
 * the message for Twitter. onDestroy detaches those listeners.
 */
package com.hotel.citypremiere.container.offers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.hotel.citypremiere.models.Offer;
import com.hotel.citypremiere.share.ShareActivity;
import com.hotel.citypremiere.share.TwitterHelper;
import com.hotel.citypremiere.utils.Utils;

import org.json.JSONException;

public class OfferDetailFragment extends BaseWebViewFragment implements DialogActivity.DialogButtonsClickListener
{	
	private Offer mOffer;
	
	//Init views
	private LinearLayout mEmailButton;
	private LinearLayout mPhoneButton;
	private LinearLayout mShareButton;
	private ImageView mImageView;
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{	
		View v = inflater.inflate(R.layout.image_webview_buttons, container, false);
		
		mImageView = (ImageView) v.findViewById(R.id.imageview);
		mEmailButton = (LinearLayout) v.findViewById(R.id.email_container);
		mPhoneButton = (LinearLayout) v.findViewById(R.id.phone_container);
		mShareButton = (LinearLayout) v.findViewById(R.id.share_container);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		mRootLayout = (RelativeLayout) v.findViewById(R.id.rootlayout);
		mWebView = (WebView) v.findViewById(R.id.webview);
		mWebView.setBackgroundColor(Color.TRANSPARENT);

		configureWebview();
		
		// give the Twitter helper access to the app preferences
		TwitterHelper.sharedPreferences = mActivity.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
		
		// fill the header image
		int screenWidth = Utils.getScreenDimensions(mActivity).widthPixels;
		
        loadImage(mImageView, 
        		mOffer.getImage(), 
        		screenWidth, 
        		Utils.getPixels(180, mActivity), 
        		R.drawable.loading_icon);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		mActivity.startTracking(DataHelper.CURRENT_SCREEN.OFFERS_DETAIL_SCREEN);
		
		// Reset before loading the page so the JSON content is pushed again for this page load.
		javascriptLoaded = false;
		String url = "file:///android_asset/detail.html";
		String locale = Utils.getParam(getActivity(), "locale");
		
		// The Arabic locale loads the separate Arabic detail page; every other locale uses the
		// default page.
		if(locale.equals("ar")) 
    		url = "file:///android_asset/detail_ar.html";
		
    	mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
        
        //Set on click listeners
        mEmailButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				sendEmail("offers@hotel.example");
			}
		});
        
        mPhoneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The call goes to the selected hotel's number, not the offer's, and nothing
				// happens when no hotel is selected.
				if(mActivity.mSelectedHotel != null)
					makePhoneCall(mActivity.mSelectedHotel.getHotelTel());
			}
		});
        
        mShareButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// The activity sends the share dialog's button clicks to this fragment through the
				// listener set here.
				mActivity.mDialogButtonsClickListener = OfferDetailFragment.this; // set global listener to dialog click listener
				mActivity.showDialog(16);
			}
		});
	}
	
	@Override
	public void loadJavascriptContent() 
	{
		try {
			// The JSON is escaped by toJavascriptStringContent because it is embedded inside a
			// single-quoted JavaScript string literal.
			String jsonContent = mOffer.getOfferJson().toString();
			jsonContent = toJavascriptStringContent(jsonContent);
			mWebView.loadUrl("javascript:fillObjectDetailData('"+jsonContent+"')");
		} catch (JSONException e) {
		}
		// Runs even when the JSON fails to build, so the progress bar never stays visible; the
		// page then stays unfilled.
		mProgressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onLeftButtonClicked(int position) {
	}

	@Override
	public void onRightButtonClicked(int position) {
	}
	
	@Override
	public void onTopButtonClicked(int buttonIndex) 
	{
		Intent i = new Intent(mActivity, ShareActivity.class);
		
		if(mOffer != null)
		{
			// The message is the share text followed directly by the offer name, a space and the
			// offer phone number.
			i.putExtra("message", mActivity.getString(R.string.share_message_text)+mOffer.getName()+" "+mOffer.getTel());
		}

		// Only the Facebook share sends the image source; the Twitter intent below carries just
		// the message.
		i.putExtra("src", mOffer.getImage());
		i.putExtra("share_index", ShareActivity.ShareIndexes.FACEBOOK.ordinal());
		mActivity.startActivityForResult(i,30);
	}

	@Override
	public void onBottomButtonClicked(int buttonIndex) 
	{
		Intent i = new Intent(mActivity, ShareActivity.class);

		if(mOffer != null)
		{
			i.putExtra("message", mActivity.getString(R.string.share_message_text)+mOffer.getName()+" "+mOffer.getTel());
		}

		i.putExtra("share_index", ShareActivity.ShareIndexes.TWITTER.ordinal());
		mActivity.startActivityForResult(i,30);
	}
	
	@Override
	public void onDestroy() 
	{
		// The activity's listener is cleared first, so later dialog clicks do not reach this
		// destroyed fragment.
		mActivity.mDialogButtonsClickListener = null;
		super.onDestroy();
		mJavaScriptNativeBridge.setBridgeCallback(null); //Remove the listener here
		DataHelper.getInstance().setmShareBitmap(null);
	}
		
	public Offer getmOffer() {
		return mOffer;
	}
	
	public void setmOffer(Offer mOffer) {
		this.mOffer = mOffer;
	}
	
	
}
