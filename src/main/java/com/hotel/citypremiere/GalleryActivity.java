/*
 * Shows a full-screen pager of the image URLs passed in the launching intent, with arrows, a
 * position label and a name and button overlay that hide five seconds after the last touch and
 * toggle on each press. While alive it listens for the in-app DISPLAY_MAIL broadcast from the
 * messaging service, and a mail caller id arrives as dialog 14 only while the activity is started.
 * That dialog's right button sets the mail tab flag and leaves through onBackPressed with
 * RESULT_OK. On creation it also stores a gallery screen hit and, when online, POSTs every stored
 * hit through a REST loader, deleting them once the server answers OK.
 */
package com.hotel.citypremiere;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.hotel.citypremiere.adapter.GalleryPagerAdapter;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.api.DataParser;
import com.hotel.citypremiere.api.RESTLoader;
import com.hotel.citypremiere.utils.TrackerUtils;
import com.hotel.citypremiere.utils.Utils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class GalleryActivity extends DialogActivity implements LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse> {

    private ViewPager mViewPager;
    private GalleryPagerAdapter mGalleryPagerAdapter;
    /**
     * Index of the page on screen, shared by both arrow handlers and the page listener; starting
     * at 0 opens the gallery on its first image.
     */
    private int mSelectedImagePosition = 0;
    private ImageView mLeftArrowImageView;
    private ImageView mRightArrowImageView;
    private TextView mPosImage;
    private TextView mNameImage;
    private LinearLayout mLinearLayout;
    private int mHotelId;
    /**
     * Replaced in onCreate by the intent's list, whose size bounds the arrows and the position
     * label.
     */
    private ArrayList<String> mImageGalleryList = new ArrayList<>();
    /**
     * Created at the end of setupViewPager; the runnable hides the overlay, and the touch listener
     * reschedules it.
     */
    Handler mHandler;
    Runnable mRunnable;
    /**
     * True between onStart and onStop, so a mail broadcast arriving while the activity is stopped
     * shows no dialog.
     */
    private boolean activityVisible = true;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it also receives broadcasts while
     * the activity is stopped; activityVisible decides whether anything is shown.
     */
    private final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("com.hotel.citypremiere.DISPLAY_MAIL")) {
                        checkIntentState(intent);
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, which matches the
        // package the messaging service sets on its intent.
        ContextCompat.registerReceiver(this, mHandleMessageReceiver,
                new IntentFilter("com.hotel.citypremiere.DISPLAY_MAIL"),
                ContextCompat.RECEIVER_NOT_EXPORTED);

        //reset the mail received value
        DataParser.setReceivedMailHotelID(-1, this);

        // reset mail tab status
        DataParser.setShouldSetMailTab(false, this);

        mLeftArrowImageView = (ImageView) findViewById(R.id.left_arrow_imageview);
        mRightArrowImageView = (ImageView) findViewById(R.id.right_arrow_imageview);
        mPosImage = (TextView) findViewById(R.id.pos_image);
        mNameImage = (TextView) findViewById(R.id.name_image);
        mLinearLayout = (LinearLayout) findViewById(R.id.linearLayout);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // The launching intent must carry extras; getInt gives 0 when hotel_code is absent.
        mHotelId = getIntent().getExtras().getInt("hotel_code");
        // setupViewPager reads this list's size, so the list must be present in the intent.
        mImageGalleryList = getIntent().getStringArrayListExtra("gallery_images");
        // Runs after every view is looked up, because the listeners it installs use those fields.
        setupViewPager();

        startTracking(DataHelper.CURRENT_SCREEN.GALLERY_SCREEN);
    }

    /**
     * Binds the adapter to the image list, wires the arrows, page listener and touch toggle, then
     * starts the first five second hide timer.
     */
    private void setupViewPager() {
        mGalleryPagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        mGalleryPagerAdapter.setmImageGalleryList(mImageGalleryList);
        mViewPager.setAdapter(mGalleryPagerAdapter);

        mLeftArrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at the first page: at position 0 a tap keeps 0, but still re-applies the
                // page and the label.
                if (mSelectedImagePosition > 0)
                    mSelectedImagePosition = mSelectedImagePosition - 1;
                mViewPager.setCurrentItem(mSelectedImagePosition);
                // Label is one-based: position 2 of 5 images shows "3", the of_text string, then
                // "5".
                mPosImage.setText((mSelectedImagePosition + 1) + " " + getString(R.string.of_text) + " " + mImageGalleryList.size());
            }
        });

        mRightArrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped at the last page: with 5 images, position 4 stays 4.
                if (mSelectedImagePosition < mImageGalleryList.size() - 1)
                    mSelectedImagePosition = mSelectedImagePosition + 1;
                // When the page really changes, the pager calls onPageSelected, which refreshes
                // the arrow images.
                mViewPager.setCurrentItem(mSelectedImagePosition);
                mPosImage.setText((mSelectedImagePosition + 1) + " " + getString(R.string.of_text) + " " + mImageGalleryList.size());
            }
        });

        // Skipped for an empty list so the label never reads "1 of 0".
        if (mImageGalleryList.size() > 0) {
            mViewPager.setCurrentItem(mSelectedImagePosition);
            mPosImage.setText((mSelectedImagePosition + 1) + " " + getString(R.string.of_text) + " " + mImageGalleryList.size());
        }

        // The pager doesn't report its first page through onPageSelected, so a single image must
        // disable the right arrow here; longer lists keep the layout's arrows until the first page
        // change.
        if (mImageGalleryList.size() == 1)
            mRightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_disabled));


        // Update the arrows and the position title when a page is selected
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageSelected(int pos) {
                // Keeps the shared index in step with swipes as well as arrow taps.
                mSelectedImagePosition = pos;
                // Middle pages enable both arrows. The first page disables left and enables right,
                // and the last page disables right and enables left.
                if (mSelectedImagePosition > 0 && mSelectedImagePosition < mImageGalleryList.size() - 1) {
                    //show left and right enabled arrows
                    mLeftArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left_enabled));
                    mRightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_enabled));
                } else if (mSelectedImagePosition == 0) {
                    //show left disabled arrow
                    mLeftArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left_disabled));
                    mRightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_enabled));
                } else if (mSelectedImagePosition == mImageGalleryList.size() - 1) {
                    //show right disabled arrow
                    mRightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_disabled));
                    mLeftArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left_enabled));
                }

                //refresh pos title
                mPosImage.setText((mSelectedImagePosition + 1) + " " + getString(R.string.of_text) + " " + mImageGalleryList.size());
            }
        });

        // Only ACTION_DOWN toggles the overlay, and the state is read from the left arrow alone;
        // returning false lets the pager still handle the swipe.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //Show the arrows if hidden and vice versa
                    if (mLeftArrowImageView.getVisibility() == View.INVISIBLE) {
                        //Show arrows
                        mLeftArrowImageView.setVisibility(View.VISIBLE);
                        mRightArrowImageView.setVisibility(View.VISIBLE);
                        mPosImage.setVisibility(View.VISIBLE);
                        mNameImage.setVisibility(View.VISIBLE);
                        mLinearLayout.setVisibility(View.VISIBLE);
                    } else if (mLeftArrowImageView.getVisibility() == View.VISIBLE) {
                        //Hide arrows
                        mLeftArrowImageView.setVisibility(View.INVISIBLE);
                        mRightArrowImageView.setVisibility(View.INVISIBLE);
                        mPosImage.setVisibility(View.INVISIBLE);
                        mNameImage.setVisibility(View.INVISIBLE);
                        mLinearLayout.setVisibility(View.INVISIBLE);
                    }

                    // This listener can only run after setupViewPager has returned, by which time
                    // mHandler is set; removing first leaves a single pending hide, due five
                    // seconds after the latest touch.
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 5000);

                }
                return false;
            }
        });

        // Created on the UI thread, so the hide runnable runs there and may touch views.
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                mLeftArrowImageView.setVisibility(View.INVISIBLE);
                mRightArrowImageView.setVisibility(View.INVISIBLE);
                mPosImage.setVisibility(View.INVISIBLE);
                mNameImage.setVisibility(View.INVISIBLE);
                mLinearLayout.setVisibility(View.INVISIBLE);
            }
        };
        // First automatic hide, five seconds after the gallery opens.
        mHandler.postDelayed(mRunnable, 5000);
    }

    @Override
    public void onBackPressed() {
        // The result carries no extras; both the back key and the mail dialog's right button end
        // here.
        Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
        super.onBackPressed();
        // Applied after finishing so the closing animation replaces the default one.
        overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_in_bottom);
    }

    /**
     * Any failure aborts the rest without a dialog: a missing "hotel" makes parseInt throw, and a
     * caller such as "5" lies outside CALLER_ID and throws on the array index.
     */
    private void checkIntentState(Intent intent) {
        if (intent != null) {

            try {
                String caller_id = intent.getStringExtra("caller");

                // Records the hotel of the received mail, which the dialog's right button checks
                // before switching tabs.
                DataParser.setReceivedMailHotelID(Integer.parseInt(intent.getStringExtra("hotel")), this);

                if (caller_id != null) {
                    // The caller string is a CALLER_ID ordinal: "0" is mail, "1" is offers.
                    MyFirebaseMessagingService.CALLER_ID callerId = MyFirebaseMessagingService.CALLER_ID.values()[Integer.parseInt(caller_id)];

                    switch (callerId) {
                        case MAIL_CALLER_ID:
                            if(activityVisible)
                                showDialog(14);
                            break;

                        case OFFERS_CALLER_ID:
                            break;
                    }

                }
            } catch (Exception e) {
                // ignore malformed caller ids
            }

        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids 14 and 15 share one layout, but only 14 sets the texts, so 15 keeps the layout's own
        // texts.
        if(id == 14 || id == 15){
            final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
            dialog.setTitle(R.string.app_name);
            dialog.setContentView(R.layout.custom_blue_dialog);

            //sets the layout of the dialog
            android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = Utils.getScreenDimensions(this).widthPixels -
                    Utils.getPixels(40, this);
            //set the text view
            TextView text = (TextView) dialog
                    .findViewById(R.id.messagetextView);
            LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.buttonsContainer);
            linearLayout.setVisibility(View.VISIBLE);
            final TextView button_left = (TextView) dialog
                    .findViewById(R.id.button_left);
            final TextView button_right = (TextView) dialog
                    .findViewById(R.id.button_right);

            if (id == 14){
                text.setText(R.string.you_received_new_mail_text);
                button_right.setText(R.string.view_emails_text);
                button_left.setText(R.string.close_text);
            }

            button_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            button_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Acts only for the mail dialog and only when a hotel id was stored: onCreate
                    // resets it to -1, and checkIntentState sets it from the broadcast.
                    if(id == 14){
                        if (DataParser.getReceivedMailHotelID(GalleryActivity.this) != -1) {
                            DataParser.setShouldSetMailTab(true, GalleryActivity.this);
                            onBackPressed();
                        }
                    }
                }
            });
            return dialog;
        }

        return super.onCreateDialog(id);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop to gate the mail dialog in checkIntentState.
        activityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        activityVisible = false;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(mHandleMessageReceiver);
        super.onDestroy();
    }

    /***************************************
     * 				START POST USER TRACKING DATA
     ***************************************/
    public void startTracking(DataHelper.CURRENT_SCREEN currentScreen){

        // insert new hit in the data base
        if(currentScreen != DataHelper.CURRENT_SCREEN.UNKNOWN_SCREEN)
            TrackerUtils.insertTrackingData(currentScreen, this);

        // check internet
        if (Utils.isConnected(this)) {

            // fill the params
            ArrayList<String> currentTrackingScreenArray = new ArrayList<>();
            ArrayList<String> timeVisitedArray = new ArrayList<>();
            // Fills both lists from the stored hits, one screen name and one visit time per hit.
            TrackerUtils.getAllTrackingData(currentTrackingScreenArray, timeVisitedArray, this);

            // The format inserts the request path after the host.
            Uri uri = Uri.parse(String.format("https://api.example%s",
                    "/hotels/request?"));

            Bundle params = new Bundle();
            // Request type 15 and format "2" are sent along with the screen and visit-time arrays.
            params.putInt("rqtype", 15);
            params.putString("rsformat", "2");
            params.putStringArrayList("current_screen", currentTrackingScreenArray);
            params.putStringArrayList("time_visited", timeVisitedArray);

            Bundle args = new Bundle();

            args.putParcelable(HomeActivity.ARGS_URI, uri);
            args.putParcelable(HomeActivity.ARGS_PARAMS, params);

            // restartLoader drops any earlier tracking loader with this id, so each call starts a
            // fresh POST.
            getSupportLoaderManager().restartLoader(HomeActivity.LOADER_TRACKING, args, this);
        }
    }

    @Override
    public Loader<RESTLoader.RESTResponse> onCreateLoader(int id, Bundle args) {
        // Returns no loader when the uri or params are missing; startTracking always supplies
        // both.
        if ((args == null) ||
                (!args.containsKey(HomeActivity.ARGS_URI)) ||
                (!args.containsKey(HomeActivity.ARGS_PARAMS)))
            return null;

        Uri uri = args.getParcelable(HomeActivity.ARGS_URI);
        Bundle params = args.getParcelable(HomeActivity.ARGS_PARAMS);

        // The request is sent as a POST with the given params.
        return new RESTLoader(this,
                RESTLoader.HTTPVerb.POST,
                uri,
                params);
    }

    @Override
    public void onLoadFinished(Loader<RESTLoader.RESTResponse> loader, RESTLoader.RESTResponse data) {

        // Stored hits are deleted only for HTTP 200 with a non-empty body whose parsed response
        // equals OK, ignoring case; any other outcome keeps them in the database.
        int responseCode = data.getCode();
        String jsonStr = data.getData();

        if (responseCode == HttpURLConnection.HTTP_OK && !jsonStr.equals("")) {
            switch (loader.getId()) {
                case HomeActivity.LOADER_TRACKING: {
                    String response = DataParser.getStringResponse(jsonStr);
                    if (response.equalsIgnoreCase("OK")) {
                        // delete database
                        TrackerUtils.deleteAllTrackingData(this);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<RESTLoader.RESTResponse> loader) {

    }
    /***************************************
     * 				FINISH POST USER TRACKING DATA
     ***************************************/
}
