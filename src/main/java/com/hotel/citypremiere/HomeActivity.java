/*
 * Home screen of a hotel app that shows one swipeable page per hotel and links each page to
 * contact, map, booking and detail screens. On start it registers the device's Firebase token with
 * the server. It takes the hotel list from the shared DataHelper or fetches it through a REST
 * loader, then builds the ViewFlipper pages and dot indicators. When a location fix arrives it
 * re-sorts the hotels by distance and rebuilds the pages. An English/Arabic choice is saved with
 * Utils, applied in attachBaseContext, and takes effect by restarting the activity.
 * Push-notification extras set jobID, callerNotification and the received-mail hotel id, which the
 * list-load callback or dialog 14 use to open that hotel's mail tab.
 */
package com.hotel.citypremiere;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.presenter.target.Target;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.hotel.citypremiere.adapter.SingleChoiceListAdapter;
import com.hotel.citypremiere.api.DataFilter;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.api.DataParser;
import com.hotel.citypremiere.api.RESTLoader;
import com.hotel.citypremiere.models.Hotel;
import com.hotel.citypremiere.utils.Utils;
import com.hotel.citypremiere.widget.CustomTextView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

public class HomeActivity extends DialogActivity implements LocationListener, LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse>
{
	/**
	 * Loader ids passed to the support LoaderManager. This class starts only
	 * LOADER_PROPERTY_LIST_LIVE and LOADER_REGISTER_DEVICE, and onLoadFinished parses a response
	 * body only for LOADER_PROPERTY_LIST_LIVE.
	 */
	public final static int LOADER_PROPERTY_LIST_LIVE = 1;
    public final static int LOADER_ACCOMMODATION=2;
    public final static int LOADER_OFFER= 3;
    public final static int LOADER_RESTAURANT= 4;
    public final static int LOADER_GALLERY = 5;
    public final static int LOADER_MAILS = 6;
    public final static int LOADER_READ_MAIL = 7;
    public final static int LOADER_DELETE_MAIL =8;
    public final static int LOADER_REGISTER_DEVICE = 9;
    public final static int LOADER_JOIN_NOW = 16;
    public final static int LOADER_MAKE_BOOKING = 17;
    public final static int LOADER_SERVICE_DIRECTORY = 18;
    public final static int LOADER_TRACKING = 19;
    public final static int LOADER_CHECK_AVAILABILITY = 20;
    public final static int LOADER_PROFILE_SIGN_IN = 21;
    public final static int LOADER_UPDATE_PROFILE = 22;
	
	/**
	 * Bundle keys for the request URI and query parameters. onCreateLoader builds a loader only
	 * when both keys are present.
	 */
	public final static String ARGS_URI = "com.hotel.citypremiere.ARGS_URI";
	public final static String ARGS_PARAMS = "com.hotel.citypremiere.ARGS_PARAMS";

	/**
	 * Hotels currently shown, in page order. Page i of the flipper and indicator i both belong to
	 * mHotels.get(i), so every rebuild must run setViewFlipper and setImageIndicator on the same
	 * list.
	 */
	private ArrayList<Hotel> mHotels = new ArrayList<Hotel> ();
	private LinearLayout mLinearlayout;
	private ViewFlipper mViewFlipper;
	/**
	 * Index of the page the indicator and image loading treat as current. It is kept apart from
	 * the flipper's displayed child, so every navigation path changes both together, and each full
	 * rebuild resets it to 0.
	 */
	private int mSelectedImagePosition = 0;
	private ImageView[] mGalleryIndicator;
	private LayoutInflater mInflater;
	private ImageView mPreviousButton;
	private ImageView mNextButton;
	private DataHelper mHelper;
	private ShimmerTextView mSelectText;
	private ShimmerTextView select_language;
	
	private LocationManager mLocationManager;
	private GestureDetector mGestureDetector;
	
	/**
	 * Read by checkIntentState to decide whether to show the new-mail dialog. It starts true
	 * because that check runs from onCreate, before the first onStart.
	 */
	private boolean activityVisible =true;
	/**
	 * Notification job id from the "id_key" extra, or -1 when there is none. A positive value lets
	 * onLoadFinished open the mail tab once, after which it is reset to -1.
	 */
	private int jobID=-1;
	/**
	 * Notification caller as a string holding an ordinal of MyFirebaseMessagingService.CALLER_ID.
	 * For example, "0" selects the first constant in values().
	 */
	private String callerNotification;
	private Shimmer shimmer;
	
	 private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		loadActivity();
		Log.d("appdev", "lang: "+ Utils.getParam(this,"locale"));
	}
	
	private void loadActivity() 
	{
		//GET FB Token
				FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
		            @Override
		            public void onComplete(Task<InstanceIdResult> task) {
		                if (!task.isSuccessful()) {
		                    Log.w("appdev", "getInstanceId failed", task.getException());
		                    return;
		                }

		                // Get new Instance ID token
		                String token = task.getResult().getToken();
		                
		                callRegisterDevice(token);
		                Utils.saveParam(HomeActivity.this, "fb_token", token);
		                // Log
		                Log.d("appdev", token);
		            }
		        });
				// checkIntentState records the intent's hotel id, but the call two lines below
				// resets it to -1. The onNewIntent(getIntent()) call at the end of this method
				// then stores it again when the intent carries "id_key".
				checkIntentState(getIntent());
				GetKeyHash();
				
				DataParser.setReceivedMailHotelID(-1,HomeActivity.this);
				DataParser.setShouldSetMailTab(false, HomeActivity.this);
				
				mViewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
				mPreviousButton = (ImageView) findViewById(R.id.left_arrow);
				mNextButton = (ImageView) findViewById(R.id.right_arrow);
				mLinearlayout = (LinearLayout) findViewById(R.id.indicatorContainer);	
				final ImageView infoButton = (ImageView) findViewById(R.id.info_button);	
				mSelectText =(ShimmerTextView)findViewById(R.id.select_title);
				select_language =(ShimmerTextView)findViewById(R.id.select_language);
				
				// The language label follows the saved "locale" parameter rather than the current
				// Configuration. It therefore matches what attachBaseContext applied to this
				// activity.
				if(Utils.getParam(this,"locale").equals("ar")){
					select_language.setText(R.string.arabic);
				}
				
				select_language.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						  showSingleChoiceDialog();
					}
				});
				
			    shimmer = new Shimmer();
			    shimmer.start(mSelectText);
					
				
			     
			    infoButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(HomeActivity.this,InfoActivity.class);
						startActivity(i);
					}
				});
			    
				// Loading animations for View flipper
				Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
				Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
				mViewFlipper.setInAnimation(inAnimation);
				mViewFlipper.setOutAnimation(outAnimation);
				
				mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				mHelper = DataHelper.getInstance();
				
				// An empty shared list triggers a network fetch, and the pages are then built in
				// onLoadFinished. Otherwise the cached list is reused and onResume builds the
				// pages.
				if (mHelper.getmHotelList().size() == 0) callPropertyListLive();
				else mHotels = DataHelper.getInstance().getmHotelList();
				
				mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				
				mPreviousButton.setOnClickListener(new View.OnClickListener() 
				{	
				
					@Override
					public void onClick(View v) 
					{
						// Both checks are needed because the flipper index and
						// mSelectedImagePosition are tracked separately. Going back from page 0
						// would wrap the flipper and push the indicator index to -1.
						if(mViewFlipper.getDisplayedChild()>0 && mSelectedImagePosition>0)
						{
							mSelectedImagePosition--;
							HomeActivity.this.showPrevious();
							updateIndicatorState();
						}
					}
				});
				
				mNextButton.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{			if(!(mViewFlipper.getDisplayedChild() == mHotels.size()-1)){
						
						mSelectedImagePosition++;
									if (mSelectedImagePosition >= mHotels.size())
										 mSelectedImagePosition = (mHotels.size() - 1);
									HomeActivity.this.showNext();
									updateIndicatorState();
								
							} 
		
					}
				});
				
				mGestureDetector = new GestureDetector(this, new MyGestureDetector());
				// Returning true consumes every touch, including ACTION_DOWN. That is what lets
				// the GestureDetector receive the full event sequence it needs to recognise flings
				// and single taps.
				mViewFlipper.setOnTouchListener(new View.OnTouchListener() 
				{
					@Override
					public boolean onTouch(View v, MotionEvent event) 
					{	
		 				mGestureDetector.onTouchEvent(event);
						return true;
					
					}
				});	
				
				/*---------------------- PUSH ----------------------------*/
				
				onNewIntent(getIntent());
				handler = new Handler();
				// Starts m_Runnable, which re-posts itself every 5 seconds until onDestroy removes
				// it.
				handler.postDelayed(m_Runnable, 5000);
	}
	
protected void showSingleChoiceDialog() {
		
		// The dialog is created once and then reused. The adapter and click listener are set again
		// on each call, so the checked row always reflects the saved locale.
		if(mSingleChoiceDialog==null){
			mSingleChoiceDialog =new Dialog(this, R.style.FullHeightDialog);
			mSingleChoiceDialog.setContentView(R.layout.custom_single_choice_dialog);
			mSingleChoiceDialog.setCancelable(true);
		}
		 final String[] languages = getResources().getStringArray(R.array.languages_array1);
		 ListView languageList = (ListView)mSingleChoiceDialog.findViewById(R.id.listView);
		 String currentLanguage=getString(R.string.english1);
		 if( Utils.getParam(this,"locale").equals("ar")){
			 currentLanguage=getString(R.string.arabic1);
		 }
		 
		 languageList.setAdapter(new SingleChoiceListAdapter(this,  languages,currentLanguage));
		 languageList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		  {     
			  @Override
			  public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) 
			  {
				  
				  mSingleChoiceDialog.dismiss();
				  Log.d("appdev", "position: "+pos);
				  		
				  	// Row 0 maps to updateConfig(1), which selects English. Any other row maps to
				  	// updateConfig(2), which selects Arabic.
				  	if (pos == 0) {
				  		updateConfig(1);
				  	} else {
				  		updateConfig(2);
				  	}
				  
				  
			  }
		  });
		  mSingleChoiceDialog.show();
	}
	
	
	/*-----------------------Languages Code------------------------------*/
	@TargetApi(17)
	@Override
	protected void attachBaseContext(Context newBase) {
	// Wraps the base context before the activity inflates anything, so every resource lookup,
	// including the layout, uses the saved language.
	super.attachBaseContext(updateBaseContextLocale(newBase));
	}

	private Context updateBaseContextLocale(Context context) {
	    String language = Utils.getParam(context, "locale");
	    Locale locale = new Locale(language);
	    Locale.setDefault(locale);

	    // The check is strictly greater than N, so API 24 itself takes the legacy path. Only API
	    // 25 and above get a new configuration context.
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
	        return updateResourcesLocale(context, locale);
	    }

	    return updateResourcesLocaleLegacy(context, locale);
	}

	@TargetApi(17)
	private Context updateResourcesLocale(Context context, Locale locale) {
	    // The Configuration is copied so that setLocale does not change the one shared by the
	    // original context's resources.
	    Configuration configuration = new Configuration(context.getResources().getConfiguration());
	    configuration.setLocale(locale);

	    return context.createConfigurationContext(configuration);
	}

	@SuppressWarnings("deprecation")
	private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
	    Resources resources = context.getResources();
	    Configuration configuration = resources.getConfiguration();
	    // Before API 25 the locale is written into the existing resources' configuration. The same
	    // context is returned, and the change affects every user of those Resources.
	    configuration.locale = locale;
	    resources.updateConfiguration(configuration, null);

	    return context;
	}
	
	/**
	 * An argument of 2 selects Arabic; any other value selects English. Nothing happens when the
	 * current configuration already uses that language. For example, picking row 0 while the
	 * configuration is "ar" saves "en" and restarts the activity.
	 */
	protected void updateConfig(int x) {
		Locale currentLocale = getResources().getConfiguration().locale;
		if(x==2){
			Log.d("localelocale", "2:"+currentLocale.getLanguage());
			if( !(currentLocale.getLanguage().equals("ar"))){
				Locale locale = new Locale("ar");
			    Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				Utils.saveParam(HomeActivity.this, "locale", "ar");
				// Calling onConfigurationChanged directly finishes and restarts this activity. The
				// new locale takes effect there through the saved "locale" parameter read by
				// attachBaseContext.
				onConfigurationChanged(config);
				getApplicationContext().getResources().updateConfiguration(config, null);
			}
		}else{
						Log.d("localelocale", "1:"+currentLocale.getLanguage());
			if( !(currentLocale.getLanguage().equals("en"))){
				Locale locale = new Locale("en");
			    Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				Utils.saveParam(HomeActivity.this, "locale", "en");
				onConfigurationChanged(config);
				getApplicationContext().getResources().updateConfiguration(config, null);
			}
		}
			}

	@Override
	 public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	   // Clears the shared DataHelper instance before the restart.
	   DataHelper.setInstance(null);
	   // Restarts the activity with a plain intent, so that attachBaseContext runs again and
	   // applies the saved locale to the fresh context, and a notification's extras aren't replayed.
	   Intent refresh = new Intent(this, HomeActivity.class);
	   finish();
	   startActivity(refresh);
	}

	public void lookForLocation()
	{
		// The last-known fix comes from the network provider, or from GPS when the network
		// provider is disabled. Live updates below prefer GPS instead, and dialog 34 is shown when
		// neither provider is enabled.
		String provider = LocationManager.NETWORK_PROVIDER;
		if (!mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) provider = LocationManager.GPS_PROVIDER;
		// Returns without a location when neither fine nor coarse permission is granted, so the
		// hotels keep their current order.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		Location lastLocation = mLocationManager.getLastKnownLocation(provider);
		
		if (lastLocation != null)
		{
			DataHelper.getInstance().setLastUserLocation(lastLocation);
			DataFilter.updateHotelsDistance();
			DataFilter.sortHotelArrayByDistance();
			mHotels = DataHelper.getInstance().getmHotelList();
			
			// A cached fix re-sorts the hotels immediately, before any live update arrives. It
			// does not reset mSelectedImagePosition, which onResume has already set to 0 just
			// before this call.
			if(mHotels.size()!=0){
			setViewFlipper();
			setImageIndicator();
			updateIndicatorState();
			}
		}
		
		
		// minTime and minDistance of 0 ask for every update, but onLocationChanged removes the
		// listener after the first non-null fix.
		if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) 
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		
		else if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) 
			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		
		else showDialog(34);
	}
	
	private void setImageIndicator() 
	{
		// Dots are rebuilt from scratch, one per hotel and 10 dp apart, with dot 0 lit. This
		// matches a freshly built flipper, which shows its first child.
		mLinearlayout.removeAllViews();
				if(mHotels.size() != 0){
					mGalleryIndicator = new ImageView[mHotels.size()];
					for (int a = 0; a < mHotels.size(); a++)
					{
						mGalleryIndicator[a] = new ImageView(this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(0, 0, Utils.getPixels(10, this), 0);
						mGalleryIndicator[a].setLayoutParams(params);
							if(a==0)
								mGalleryIndicator[a].setImageResource(R.drawable.indicator_circle_on);
							else 
								mGalleryIndicator[a].setImageResource(R.drawable.indicator_circle_off);
						mLinearlayout.addView(mGalleryIndicator[a]);
					}
				}	
	}
	
	private void setViewFlipper() 
	{
		// Each rebuild discards the old pages, and the flipper shows its first child afterwards.
		mViewFlipper.removeAllViews();
		
			for (int i = 0; i < mHotels.size(); i++)
			{
				View view = mInflater.inflate(R.layout.image_text_item, null);
				
				final CustomTextView text = (CustomTextView) view.findViewById(R.id.hotel_name);
				final CustomTextView distanceView = (CustomTextView) view.findViewById(R.id.distance);
				final ImageView contact = (ImageView) view.findViewById(R.id.contact_us_button);
				final ImageView map = (ImageView) view.findViewById(R.id.map_button);
				final ImageView book = (ImageView) view.findViewById(R.id.book_button);
				
				text.setText(mHotels.get(i).getHotelName() +" - "+mHotels.get(i).getHotelCity());
				
				if(mHotels.get(i).getDistanceFromUser()!=0){
					
					// The distance is divided by 1000 and rounded, so 12345 shows as "12" followed
					// by the km text. A distance of exactly 0 is treated as unknown and shows
					// "--".
					distanceView.setText(Math.round(mHotels.get(i).getDistanceFromUser() / 1000)+" "+getString(R.string.km_text));
					
				}else{
					
					distanceView.setText("-- "+getString(R.string.km_text));
				}
				
				// Captures the loop index so each page's listeners act on its own hotel rather
				// than the final value of i.
				final int pos  = i;
				
			 
				
				contact.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The size check protects against an empty list; otherwise the page's
						// hotel phone number is passed to makePhoneCall.
						if(mHotels.size() > 0){
							makePhoneCall(mHotels.get(pos).getHotelTel());
						}
					}
				});
				
				map.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 // Map and Book both open ContainerActivity for this hotel and differ only
						 // in the isMapTabSelected and isBookingMode flags.
						 Intent i = new Intent(HomeActivity.this, ContainerActivity.class);
							i.putExtra("selectedHotelID", mHotels.get(pos).getHotelId());
							i.putExtra("isMapTabSelected", true);
							i.putExtra("isBookingMode", false);
							startActivity(i);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

					}
				});
				
				book.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(HomeActivity.this, ContainerActivity.class);
						i.putExtra("selectedHotelID", mHotels.get(pos).getHotelId());
						i.putExtra("isMapTabSelected", false);
						i.putExtra("isBookingMode", true);
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});
				
				mViewFlipper.addView(view);
			}
		
	}
	
	public void showPrevious() 
	{
		// Reverses the slide direction for backward moves. The next showNext call sets the forward
		// animations again.
		Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
		Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
		mViewFlipper.setInAnimation(inAnimation);
		mViewFlipper.setOutAnimation(outAnimation);
		mViewFlipper.showPrevious();
	}

	public void showNext() 
	{
		Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		Animation outAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
		mViewFlipper.setInAnimation(inAnimation);
		mViewFlipper.setOutAnimation(outAnimation);
		mViewFlipper.showNext();
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener 
	{
		/**
		 * Thresholds in pixels and pixels per second. A fling counts only when the horizontal
		 * travel exceeds 120 and the horizontal speed exceeds 200.
		 */
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) 
		{
			// A tap opens ContainerActivity for the displayed hotel with no mode extras. With an
			// empty list the lookup throws and the exception is swallowed, so nothing opens.
			Intent i = new Intent(HomeActivity.this, ContainerActivity.class);
			try{
				i.putExtra("selectedHotelID", mHotels.get(mViewFlipper.getDisplayedChild()).getHotelId());
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}catch(Exception e1){}
			return true;
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
		{
			try 
			{
				
				
				// A right-to-left fling moves forward. At the last page it returns false, leaving
				// the event unconsumed and the flipper where it is.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
				{	
					if(mViewFlipper.getDisplayedChild()==mHotels.size()-1) return false;
					
					
					
					else {

						if(!(mViewFlipper.getDisplayedChild()== mHotels.size()-1)){
							mSelectedImagePosition++;
						if (mSelectedImagePosition >= mHotels.size())
							 mSelectedImagePosition = (mHotels.size() - 1);
						HomeActivity.this.showNext();
						updateIndicatorState();
						}   
					}
					return true;
				}
					
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
				{   
					
					
					// A left-to-right fling moves back. At the first page it returns false,
					// mirroring the forward case.
					if(mViewFlipper.getDisplayedChild()==0) return false;
					
					if(mViewFlipper.getDisplayedChild()>0 && mSelectedImagePosition>0){
						mSelectedImagePosition--;
						 
						HomeActivity.this.showPrevious();
						updateIndicatorState();
					}
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}
	
	/**
	 * Must run after setImageIndicator for the current mHotels. The reset loop is outside the try,
	 * so the indicator array must be at least as long as the list.
	 */
	public void updateIndicatorState() 
	{
		for(int a = 0; a<mHotels.size(); a++)
			mGalleryIndicator[a].setImageResource(R.drawable.indicator_circle_off);
		
		try{
			mGalleryIndicator[mSelectedImagePosition].setImageResource(R.drawable.indicator_circle_on);
			// The image view is looked up in the page at mSelectedImagePosition, so this relies on
			// that index matching a flipper child. A mismatch or null is caught below and only
			// logged.
			final ImageView imageView =  (ImageView) mViewFlipper.getChildAt(mSelectedImagePosition).findViewById(R.id.imageView);
		        
		        // The welcome image is loaded only when the hotel has a non-empty URL; otherwise
		        // the page keeps its layout's image.
		        if (!Utils.isEmptyString(mHotels.get(mSelectedImagePosition).getHotelWelcomeImage())) {
		        	 							
					Glide.load(mHotels.get(mSelectedImagePosition).getHotelWelcomeImage()).listener(new Glide.RequestListener<String>() {

							@Override
							public void onImageReady(String s, Target target) {	
								 try{
									 // The CENTER_INSIDE scale type is set only once the image is
									 // ready, so the layout's own scale type applies until then.
									 imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
								 	}
								 catch(Exception e){
								     e.printStackTrace();
								 }
							}

							@Override
							public void onException(Exception e, String s, Target target) {
								e.printStackTrace();
							}
					}).into(imageView);
			
	                
				    	
		                }
		}catch(Exception e){
			
			e.printStackTrace();
		
		}
		
	
		
	}
	
	public void callPropertyListLive()
	{
		try
		{	
			// Without a connection dialog 1 is shown and no loader starts. With one, dialog 0
			// stays up until onLoadFinished dismisses it for this loader id.
			if (Utils.isConnected(this))
			{
				showDialog(0);
				Uri propertyListURI = Uri.parse(String.format("https://apps.hotel-service.example%s", "/hotels/request?"));
				
				String locale = Utils.getParam(HomeActivity.this, "locale");
				// Only a saved locale of "ar" adds lang=ar; any other value uses the default
				// request URL.
				if (locale.equals("ar")) {
					propertyListURI = Uri.parse(String.format("https://apps.hotel-service.example%s", "/hotels/request?&lang=ar"));
				}
				
				Bundle getParams = new Bundle();
				// rqtype 1 requests the hotel list and rsformat "2" sets the response format. Both
				// are sent as GET parameters through RESTLoader.
				getParams.putInt("rqtype", 1);
				getParams.putString("rsformat", "2");
						
				Bundle args = new Bundle();
				args.putParcelable(ARGS_URI, propertyListURI);
				args.putParcelable(ARGS_PARAMS, getParams);
				
				// restartLoader discards any earlier loader with this id, so every call issues a
				// fresh request instead of reusing a cached result.
				this.getSupportLoaderManager().restartLoader(LOADER_PROPERTY_LIST_LIVE, args, this);
			}
			else showDialog(1);
		}catch(Exception e){}
	}
	
	@Override
	public Loader<RESTLoader.RESTResponse> onCreateLoader(int id, Bundle args) 
	{
		if (args != null && args.containsKey(ARGS_URI) && args.containsKey(ARGS_PARAMS)) 
		{
			Uri uri = args.getParcelable(ARGS_URI);
			Bundle params = args.getParcelable(ARGS_PARAMS);
			// Every request from this activity is a GET. The id only selects how onLoadFinished
			// handles the response.
			return new RESTLoader(this, RESTLoader.HTTPVerb.GET, uri, params);
		}
		
		return null;
	}

	@Override
	public void onLoaderReset(Loader<RESTLoader.RESTResponse> loader) 
	{
		
	}

	@Override
	public void onLoadFinished(Loader<RESTLoader.RESTResponse> loader, RESTLoader.RESTResponse data) 
	{
		// The same callback serves both loaders. A 200 response with a body is processed only for
		// the hotel list, so a successful device registration is silently ignored. An empty body
		// or a non-200 code shows a toast for either loader, and dialog 0 is dismissed only for
		// the list loader.
		int responseCode = data.getCode();
		String result = data.getData();
		
		if(responseCode == 200)
		{
			if(!result.equals(""))
			{
			    	if (loader.getId() == LOADER_PROPERTY_LIST_LIVE) {
			    		dismissDialog(0);
			    		mHotels.clear();
			            // The parsed list replaces mHotels and, when non-empty, becomes the shared
			            // list in DataHelper before the pages and dots are rebuilt.
			            mHotels = DataParser.parseHotelsList(result);
			            if(mHotels.size()!=0){
			    			mHelper.setmHotelList(mHotels);
			    			mLinearlayout.removeAllViews();
			    			setViewFlipper();
			    			setImageIndicator();
			    			updateIndicatorState();
			            	if(callerNotification!=null){
			    				// Pending notification data is acted on here because the target
			    				// hotel must exist in the freshly loaded list before
			    				// ContainerActivity opens.
			    				MyFirebaseMessagingService.CALLER_ID caller = MyFirebaseMessagingService.CALLER_ID.values()[Integer.parseInt(callerNotification)];
			    				if(jobID>0){
			    					// a pending mail notification with a known hotel opens that hotel's mail tab
			    					if(caller == MyFirebaseMessagingService.CALLER_ID.MAIL_CALLER_ID && DataParser.getReceivedMailHotelID(this)!=-1) {
			    						jobID=-1;
										DataParser.setShouldSetMailTab(true, HomeActivity.this);
										Intent i = new Intent(HomeActivity.this, ContainerActivity.class);
										i.putExtra("selectedHotelID", DataParser.getReceivedMailHotelID(HomeActivity.this));
										startActivity(i);
										overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			    					}
			    				}
			    			}
						}else{
							showToast(getString(R.string.no_data_text), Toast.LENGTH_LONG, true);
						}
			    	}
    		  
			}
			else
		    {
				if (loader.getId() == LOADER_PROPERTY_LIST_LIVE) {
		    		dismissDialog(0);
		    	}
				showToast(getString(R.string.no_data_text), Toast.LENGTH_LONG, true);
			}
		}
		else
		{
			if (loader.getId() == LOADER_PROPERTY_LIST_LIVE) {
	    		dismissDialog(0);
	    	}
			showToast(getString(R.string.internal_error_text), Toast.LENGTH_LONG, true);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		switch (id) 
		{
			// Ids 14 and 15 share one two-button layout whose width is the screen width minus 40
			// dp. Only id 14 sets the mail text and button labels. Any other id, including 0, 1,
			// 3, 4 and 34 used in this class, goes to the superclass.
			case 14:
			case 15:
			
			
			final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
				
				dialog.setTitle(R.string.app_name);
				dialog.setContentView(R.layout.custom_blue_dialog);
				dialog.getWindow().getAttributes().width = Utils.getScreenDimensions(this).widthPixels - Utils.getPixels(40, this);
				
				TextView message = (TextView)dialog.findViewById(R.id.messagetextView);
				
				LinearLayout buttonsContainer = (LinearLayout)dialog.findViewById(R.id.buttonsContainer);
				buttonsContainer.setVisibility(View.VISIBLE);
				
				TextView buttonLeft = (TextView)dialog.findViewById(R.id.button_left);
				TextView buttonRight = (TextView)dialog.findViewById(R.id.button_right);
				
				
				
				if(id == 14){
					message.setText(R.string.you_received_new_mail_text);
					buttonRight.setText(R.string.view_emails_text);
					buttonLeft.setText(R.string.close_text);
				} 
				
				
				
				buttonLeft.setOnClickListener(new View.OnClickListener() 
				{	
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				buttonRight.setOnClickListener(new View.OnClickListener() 
				{
					public void onClick(View v) 
					{
							dialog.dismiss();
							// Viewing mail requires a known hotel id. It then clears all of the
							// app's notifications, sets the mail-tab flag and opens that hotel's
							// screen; otherwise the button only closes the dialog.
							if(id==14 && DataParser.getReceivedMailHotelID(HomeActivity.this)!=-1) {
								NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				            	 notificationManager.cancelAll();// to cancel all notifications
				            	 // go to x hotel mail's list
								DataParser.setShouldSetMailTab(true, HomeActivity.this);
								Intent i = new Intent(HomeActivity.this, ContainerActivity.class);
								i.putExtra("selectedHotelID", DataParser.getReceivedMailHotelID(HomeActivity.this));
								startActivity(i);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}
						
					}
				});
				
			return dialog;
			
		default:
			return super.onCreateDialog(id);
		}
	}
    
   
    
    @Override
    protected void onStart() {
    	super.onStart();
    	activityVisible=true;
    }
    
    @Override
	protected void onStop() {
    	super.onStop();
    	activityVisible=false;
	}
    
    @Override
	protected void onDestroy() {
    	// Stops the 5-second runnable that onCreate started, so it no longer re-posts itself.
    	handler.removeCallbacks(m_Runnable);
    	super.onDestroy();
	}
 
    
   
    
    public void makePhoneCall(String phoneNumber) 
	{
		// An empty number shows dialog 3, and a device without telephony shows dialog 4.
		// ACTION_DIAL only fills in the dialer, so no call-phone permission is needed.
		if (Utils.isEmptyString(phoneNumber))
			showDialog(3);
		else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
			showDialog(4);
		else 
		{
			try 
			{
				// Separators are stripped before building the tel: URI, so "12 34-56" becomes
				// "tel:123456".
				String uri = "tel:" + PhoneNumberUtils.stripSeparators(phoneNumber);
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(uri));
				startActivityForResult(intent, 0);
			}
			catch (Exception e) {}
		}
	}
    
    @Override
    public void onProviderDisabled(String provider) 
    {
    	
    }
    
	@Override
	public void onLocationChanged(Location location) 
	{
		if (location != null)
		{
			// Only the first non-null fix is used. Removing updates here makes each
			// lookForLocation call a one-shot request.
			mLocationManager.removeUpdates(this);
			DataHelper.getInstance().setLastUserLocation(location);
			
			DataFilter.updateHotelsDistance();
			DataFilter.sortHotelArrayByDistance();
			mHotels = DataHelper.getInstance().getmHotelList();
			
			if(mHotels.size()!=0){
			// The rebuilt flipper shows its first child, as in onResume.
			mSelectedImagePosition=0;
			setViewFlipper();
			setImageIndicator();
			updateIndicatorState();
			}
		}
		
	}

	@Override
	public void onProviderEnabled(String provider) 
	{
		
	}

	/*---------------------- PUSH ----------------------------*/
	
	

	@Override
	public void onNewIntent(Intent intent) {
		Bundle data = intent.getExtras();
		
		
		if(data != null)
		{
			if(data.containsKey("id_key")){	
				
				// Intents replayed from the recent-apps list are skipped, so an old notification
				// does not trigger the mail flow again. Fresh ones store the job id, the caller
				// and the parsed "hotel" extra.
				if((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
			    	//This intent has NOT flagged as FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
					jobID=intent.getExtras().getInt("id_key");
		            callerNotification=intent.getStringExtra("caller");
					DataParser.setReceivedMailHotelID(Integer.parseInt(intent.getStringExtra("hotel")),HomeActivity.this);
				}
			}
		}
		
	}
	
	
	private void checkIntentState(Intent intent) {
		if(intent!=null)
		try{
			
			// For a notification intent this reads the caller and hotel extras. When "hotel" is
			// missing, parseInt throws and the catch ends the method before any dialog is shown.
			callerNotification=intent.getStringExtra("caller");
			DataParser.setReceivedMailHotelID(Integer.parseInt(intent.getStringExtra("hotel")),HomeActivity.this);
				
				if(callerNotification!=null){
					 // The caller string is used as an index into CALLER_ID.values(). Only
					 // MAIL_CALLER_ID shows dialog 14, and only while activityVisible is true.
					 MyFirebaseMessagingService.CALLER_ID caller = MyFirebaseMessagingService.CALLER_ID.values()[Integer.parseInt(callerNotification)];
						switch (caller) {
					case MAIL_CALLER_ID:
							if(activityVisible)
							showDialog(14);
							
							break;

					default:
						break;
					}
				}
				
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRestart() {
		 super.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops location updates while the activity is in the background. onResume calls
		// lookForLocation again to request new ones.
		mLocationManager.removeUpdates(this);
	}

	@Override
	public void onResume() 
	{
	    super.onResume();
		
		
		// Rebuilds the pages from the current list at position 0 each time the activity resumes.
		// An empty list is skipped and left for onLoadFinished to build.
		if(mHotels.size()!=0){
			mSelectedImagePosition=0;
			setViewFlipper();
			setImageIndicator();
			updateIndicatorState();
		}
		lookForLocation();
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) 
	{
		
	}

	
	public void callRegisterDevice(String pushID) 
	{
		// Without a connection the token is neither retried nor queued. It remains saved only
		// under "fb_token".
		if (Utils.isConnected(this))
		{
			Uri DeviceRegURI = Uri.parse(String.format("https://apps.hotel-service.example%s", "/hotels/request?"));
			
			
			Bundle getParams = new Bundle();
			// rqtype 7 with the push token in imei_token registers the device. The response is
			// handled only by the error branches of onLoadFinished.
			getParams.putInt("rqtype", 7);
			getParams.putString("rsformat", "2");
			getParams.putString("imei_token", pushID);
			
			
			Bundle args = new Bundle();
			args.putParcelable(ARGS_URI, DeviceRegURI);
			args.putParcelable(ARGS_PARAMS, getParams);
		
			getSupportLoaderManager().restartLoader(LOADER_REGISTER_DEVICE, args, this);
	    }
	}
	
	private void GetKeyHash() 
	{
        try {
            PackageInfo info;
            // Each signing certificate is hashed with SHA, Base64-encoded and written to the log.
            // The method has no other effect.
            info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = new String(Base64.encode(md.digest(), 0));
                Log.e("keyhash", "keyhash= " + keyHash);
                System.out.println("keyhash= " + keyHash);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }
	
	
    private Dialog mSingleChoiceDialog; 
    private final Runnable m_Runnable = new Runnable()
    {
       public void run() 
        {
    	   	// The runnable only re-posts itself every 5000 ms. Without the removeCallbacks call in
    	   	// onDestroy it would keep rescheduling on the handler.
    	   	handler.postDelayed(m_Runnable, 5000);
    	   
        }

   };

}
