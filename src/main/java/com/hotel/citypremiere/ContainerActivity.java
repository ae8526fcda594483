/*
 * Hosts one hotel's screens under a nine-tab bar: each tab keeps its own fragment back stack in
 * mStacks, and mBookStack holds the booking flow, all shown in the single realtabcontent container
 * by replacing fragments. Tab touches and tab changes decide whether to build a tab's root
 * fragment, show its top fragment again or pop to its root. The bottom button steps through the
 * BOOK, NEXT and CONFIRM_BOOK modes to drive booking. mCurrentTabIndex ties this together: -1
 * before any tab is chosen, -2 during booking, otherwise the highlighted tab. REST calls go
 * through LoaderManager to RESTLoader, and mail broadcasts or a returning gallery result can
 * switch to the mail tab or to another hotel.
 */
package com.hotel.citypremiere;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.hotel.citypremiere.api.DataFilter;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.api.DataParser;
import com.hotel.citypremiere.api.RESTLoader;
import com.hotel.citypremiere.container.BaseFragment;
import com.hotel.citypremiere.container.FakeFragment;
import com.hotel.citypremiere.container.booking.AvailabilityFragment;
import com.hotel.citypremiere.container.booking.BookingMainFragment;
import com.hotel.citypremiere.container.contact.ContactTabFragment;
import com.hotel.citypremiere.container.food.FoodDetailFragment;
import com.hotel.citypremiere.container.food.FoodTabFragment;
import com.hotel.citypremiere.container.mail.MailTabFragment;
import com.hotel.citypremiere.container.map.MapTabFragment;
import com.hotel.citypremiere.container.offers.OfferDetailFragment;
import com.hotel.citypremiere.container.offers.OffersTabFragment;
import com.hotel.citypremiere.container.profile.ProfileTabFragment;
import com.hotel.citypremiere.container.profile.SignInFragment;
import com.hotel.citypremiere.container.room.RoomDetailContainerFragment;
import com.hotel.citypremiere.container.room.RoomTabFragment;
import com.hotel.citypremiere.container.services.ServiceDetailFragment;
import com.hotel.citypremiere.container.services.ServicesTabFragment;
import com.hotel.citypremiere.database.DBAdapter;
import com.hotel.citypremiere.models.Hotel;
import com.hotel.citypremiere.models.User;
import com.hotel.citypremiere.share.ShareActivity;
import com.hotel.citypremiere.utils.MyDateUtils;
import com.hotel.citypremiere.utils.TrackerUtils;
import com.hotel.citypremiere.utils.Utils;
import com.hotel.citypremiere.widget.CustomTextView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;

/**
 * @title ContainerActivity
 * @description the container activity for the whole application, it holds all the tab fragments
 */
public class ContainerActivity extends DialogActivity implements ViewSwitcher.ViewFactory, LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse> {

    //--------------

    public enum TabIndexes {

        /**
         * Ordinals double as tab positions and as indexes into iconUnselectedTabIds and
         * labelTabIds, and the names serve as TabHost tags and mStacks keys. setTabs adds tabs in
         * this order, so reordering the constants means reordering both resource arrays to match.
         */
        ROOM_TAB, //0
        FOOD_TAB, //1
        OFFERS_TAB,// 2
        MAIL_TAB,//3
        SERVICES_TAB, //4
        GALLERY_TAB, //5
        MAP_TAB,   //6
        PROFILE_TAB, //7
        CONTACT_TAB //8

    }

    /**
     * The three names are used only as keys of mOptionStacks, which onCreate fills with one empty
     * stack per constant.
     */
    public enum TabOptionIndexes {

        OPTION_1, OPTION_2, OPTION_3

    }

    //--------------

    public interface DataUpdateListener {
        /**
         * The activity only stores this listener through setDataUpdateListener and returns it from
         * getDataUpdateListener; this class never calls onDataUpdate itself.
         */
        public abstract void onDataUpdate(final int pTabIndex);
    }

    //--------------

    public enum ButtonModeIndexes {

        /**
         * Selects what a tap on mButtonContainer does: BOOK opens the availability step, NEXT
         * validates the selection and asks the availability fragment to query, and CONFIRM_BOOK
         * asks the booking fragment to confirm.
         */
        BOOK, NEXT, CONFIRM_BOOK

    }

    //--------------

    public enum ShareIndexes {

        TWITTER, FACEBOOK

    }

    //--------------

    public Stack<Fragment> mBookStack; //Book stack

    //--------------

    public HashMap<String, Stack<Fragment>> mStacks;

    //--------------

    public HashMap<String, Stack<Fragment>> mOptionStacks;

    //--------------

    DataUpdateListener dataUpdateListener;

    //--------------

    private DataHelper mDataHelper;

    /**
     * Horizontal scroller around the tab strip; the arrow buttons and the map-tab preselection in
     * onCreate scroll it by multiples of mTabIndicatorWidth.
     */
    private HorizontalScrollView mScrollView;

    /**
     * Tapping this arrow scrolls the tab strip left by one indicator width; mRightArrow does the
     * same to the right.
     */
    private ImageView mLeftArrow;

    private ImageView mRightArrow;

    //--------------

    public Hotel mSelectedHotel;

    //--------------

    private CustomTextView mHotelName;

    //--------------

    private TabHost mTabHost;

    /**
     * Child views are addressed by tab position, so getChildAt(TabIndexes.X.ordinal()) returns the
     * indicator inflated for that tab in addTab.
     */
    private TabWidget mTabWidget;

    //--------------

    private CustomTextView mBookNow;

    /**
     * Public so fragments can reach it; its visibility is kept opposite to mBookNow, so only one
     * of the two booking controls shows at a time.
     */
    public LinearLayout mButtonContainer;

    /**
     * Icon of the bottom button; setBookButtonMode, setNextButtonMode and setConfirmBookButtonMode
     * swap its drawable together with mButtonMode.
     */
    private ImageView mButton;

    /**
     * Label of the bottom button, changed together with mButton by the three mode setters.
     */
    private CustomTextView mText;

    //--------------

    private String mCurrentTabTag = null;

    /**
     * Sentinel-coded index: -1 means no tab has been chosen yet (start screen with slideshow), -2
     * means the booking flow in mBookStack is showing, and any value of 0 or more is the
     * highlighted tab's position. Several checks rely on these exact values.
     */
    private int mCurrentTabIndex = -1;

    //--------------

    private ButtonModeIndexes mButtonMode = ButtonModeIndexes.BOOK;

    //--------------

    private Handler mHandler = new Handler();

    /**
     * Position in the hotel's page images of the picture currently shown; onTimer advances it and
     * wraps it back to 0, and switching hotels resets it.
     */
    private int mImageIndex = 0;

    /**
     * The slideshow draws two stacked views: the bottom one holds the current picture while the
     * top one fades in the next, so the change looks like a crossfade.
     */
    private ImageView mSlideShowImageViewBottom;

    private ImageView mSlideShowImageViewTop;

    //--------------

    public String[] mProfileInformationArray = new String[9];

    /**
     * True between onStart and onStop; checkIntentState shows the new-mail dialog or refreshes the
     * mail tab only while this holds.
     */
    private boolean activityVisible = true;

    //--------------

    private int mTabIndicatorWidth;

    //--------------

    //handle coming from notification

    private boolean mReturningWithResult = false;


    /**
     * Set when the gallery tab starts an image request; onLoadFinished handles the gallery
     * response only while it is true and clears it afterwards, so a late or repeated response does
     * not open the gallery again.
     */
    boolean isGalleryClicked = false;

    /**
     * Checked when an update-profile response arrives: the "profile updated" dialog shows only if
     * this is true, and then it is cleared.
     */
    public boolean isUpdateProfile = false;

    /**
     * Icons indexed by tab ordinal; addTab sets them when tabs are built, and onTabChanged
     * restores them on the previous tab.
     */
    int[] iconUnselectedTabIds = new int[]{
            R.drawable.room_icon,
            R.drawable.food_icon,
            R.drawable.offer_icon,
            R.drawable.mail_icon,
            R.drawable.services_icon,
            R.drawable.gallery_icon,
            R.drawable.map_icon,
            R.drawable.profile_icon,
            R.drawable.contact_icon
    };

    /**
     * Label string resources indexed by tab ordinal, read by addTab.
     */
    int[] labelTabIds = new int[]{
            R.string.container_room,
            R.string.container_food,
            R.string.container_offers,
            R.string.container_mail,
            R.string.container_services,
            R.string.container_gallery,
            R.string.container_map,
            R.string.container_profile,
            R.string.container_contact
    };



    /**
     * @description override this method for localization
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every resource the activity loads afterwards, layouts and
        // strings included, resolves against the locale saved in preferences.
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    /**
     * @description update the current locale for the context {context} according to the value retrieve from SharedPreferences
     * @param context : context
     * @return new configuration context according to current locale
     */
    private Context updateBaseContextLocale(Context context) {
        // The stored value is used as a language code, so a stored "fr" yields French resources;
        // Locale.setDefault below changes the default for the whole process, not just this
        // activity.
        String language=Utils.getParam(context, "locale");
        Locale locale= new Locale(language);
        Locale.setDefault(locale);
        // The check is strictly greater than N, so API 25 and later take the configuration-context
        // path and API 24 and earlier take the legacy path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
            return updateResourcesLocale(context, locale);
        }

        return updateResourcesLocaleLegacy(context, locale);
    }

    /**
     * @description update the resources for the context {context} according to new locale {locale} for SDK version above 24
     * @param context : context
     * @param locale : locale
     * @return : new configuration context according to locale
     */
    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale)
    {
        // The configuration is copied so the base context's own configuration stays untouched;
        // createConfigurationContext returns a new context whose resources use the new locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * @description update the resources for the context {context} according to new locale {locale} for SDK version 24 and below
     * @param context : context
     * @param locale : locale
     * @return : same context with new locale
     */
    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale)
    {
        // The legacy path changes the shared Resources configuration in place and returns the same
        // context, so other users of these Resources see the new locale too.
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // Passing null display metrics keeps the current metrics while applying the changed
        // locale.
        resources.updateConfiguration(configuration, null);
        return context;
    }

    /**
     * @description override OnCreate method for initialization
     * @param savedInstanceState : savedInstanceState
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.container_activity);

        // Registered as not exported, so only broadcasts sent from inside this app with the
        // DISPLAY_MAIL action reach the receiver; onDestroy unregisters it, pairing with this
        // call.
        ContextCompat.registerReceiver(this, mHandleMessageReceiver, new IntentFilter("com.hotel.citypremiere.DISPLAY_MAIL"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // Pan mode shifts the window instead of resizing it when the keyboard opens, so the tab
        // bar and bottom button keep their layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mStacks = new HashMap<String, Stack<Fragment>>();

        // One empty stack per tab, keyed by the enum name, which is also the TabHost tag; the tab
        // listeners look up stacks by tag, so every tab needs an entry here before any tab event
        // fires.
        mStacks.put(TabIndexes.ROOM_TAB.name(), new Stack<Fragment>());

        mStacks.put(TabIndexes.FOOD_TAB.name(), new Stack<Fragment>());

        mStacks.put(TabIndexes.SERVICES_TAB.name(), new Stack<Fragment>());

        mStacks.put(TabIndexes.OFFERS_TAB.name(), new Stack<Fragment>());

        mStacks.put(TabIndexes.GALLERY_TAB.name(), new Stack<Fragment>());

        mStacks.put(TabIndexes.MAIL_TAB.name(), new Stack<Fragment>());

        mStacks.put(TabIndexes.PROFILE_TAB.name(), new Stack<Fragment>());

        mStacks.put(TabIndexes.MAP_TAB.name(), new Stack<Fragment>());

        mStacks.put(TabIndexes.CONTACT_TAB.name(), new Stack<Fragment>());

        //

        mOptionStacks = new HashMap<String, Stack<Fragment>>();

        // Option stacks are keyed the same way by TabOptionIndexes names.
        mOptionStacks.put(TabOptionIndexes.OPTION_1.name(), new Stack<Fragment>());
        mOptionStacks.put(TabOptionIndexes.OPTION_2.name(), new Stack<Fragment>());
        mOptionStacks.put(TabOptionIndexes.OPTION_3.name(), new Stack<Fragment>());

        //

        mBookStack = new Stack<Fragment>();

        //

        mDataHelper = DataHelper.getInstance();

        //

        mTabHost = (TabHost) findViewById(android.R.id.tabhost);

        // The TabHost and TabWidget use the framework ids that TabHost.setup() requires in the
        // layout.
        mTabWidget = (TabWidget) findViewById(android.R.id.tabs);

        mLeftArrow = (ImageView) findViewById(R.id.left_arrow);

        mRightArrow = (ImageView) findViewById(R.id.right_arrow);

        mScrollView = (HorizontalScrollView) findViewById(R.id.scrollview);

        mHotelName = (CustomTextView) findViewById(R.id.hotel_name);

        mButton = (ImageView) findViewById(R.id.button);

        mBookNow = (CustomTextView) findViewById(R.id.book_now);

        mButtonContainer = (LinearLayout) findViewById(R.id.book_container);

        mText = (CustomTextView) findViewById(R.id.customtextview);

        //--------------

        mSlideShowImageViewBottom = (ImageView) findViewById(R.id.imageview_bottom);

        mSlideShowImageViewTop = (ImageView) findViewById(R.id.imageview_top);




        //------------------

        if(DataHelper.getInstance().getListOfCountries().size()==0){

            // The country list is parsed only when the shared DataHelper list is still empty, so
            // repeated launches of this activity reuse it.
            DataParser.fillCountriesList(this);

        }

        //------------------

        if (DataHelper.getInstance().getmHotelList().size() != 0) {

            // The hotel is looked up from the selectedHotelID extra only when hotels are loaded;
            // otherwise mSelectedHotel stays null and the header and slideshow set-up below is
            // skipped. The launching intent must carry extras, since later lines read them without
            // a null check.
            mSelectedHotel = DataFilter.getHotelByID(getIntent().getExtras().getInt("selectedHotelID"));

        }

        // Masking screenLayout isolates the size bucket, so the comparison below picks out
        // extra-large screens only.
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

            // Tab indicators are treated as 170dp wide on extra-large screens; at a density of 2.0
            // this is 340 pixels, and the cast drops any fractional pixel.
            mTabIndicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170, getResources().getDisplayMetrics());

        } else {

            // Other screens use 73dp; at a density of 2.0 that is 146 pixels per indicator.
            mTabIndicatorWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 73, getResources().getDisplayMetrics());

        }


        //--------------

        mLeftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A negative x offset scrolls toward the first tab by one indicator width.
                mScrollView.smoothScrollBy(-mTabIndicatorWidth, 0);
            }

        });

        mRightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A positive offset scrolls toward the last tab by one indicator width.
                mScrollView.smoothScrollBy(mTabIndicatorWidth, 0);
            }

        });

        //--------------

        mTabHost.setOnTabChangedListener(tabChangeListener);

        //--------------

        mTabHost.setup();

        //--------------

        for (int i = 0; i < mTabHost.getTabWidget().getTabCount(); i++) {

            mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.TRANSPARENT);

        }

        //--------------

        setTabs();

        //--------------

        setCustomOnTabTouchedListener();

        //--------------

        if (mSelectedHotel != null) {

            // Header and slideshow need a hotel, so they are set up only when one was found above.
            changeHeaderName();

            initImageSlideFadeAnimation();

        }

        //--------------

        mButtonContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // BOOK mode enters the booking flow; the room branch below first copies the shown
                // hotel into the booking selection so the availability screen opens with it
                // chosen.
                if (mButtonMode == ButtonModeIndexes.BOOK) {

                    // The prefill applies only when the room tab is current and its top fragment
                    // is a room detail screen; from any other screen the booking selection is left
                    // as it is.
                    if (mTabHost.getCurrentTab() == TabIndexes.ROOM_TAB.ordinal()) {

                        if (mStacks.get(TabIndexes.ROOM_TAB.name()) != null && mStacks.get(TabIndexes.ROOM_TAB.name()).size() > 0) {

                            Fragment fragment = mStacks.get(TabIndexes.ROOM_TAB.name()).lastElement();

                            if (fragment instanceof RoomDetailContainerFragment) {

                                DataHelper.getInstance().setSelectedCity(mSelectedHotel.getHotelCity());

                                DataHelper.getInstance().setSelectedHotelID(mSelectedHotel.getHotelId() + "");

                                // The stored booking name joins hotel name and city with a single
                                // space, unlike the header, which uses " - ".
                                DataHelper.getInstance().setSelectedHotelName(mSelectedHotel.getHotelName() + " " + mSelectedHotel.getHotelCity());

                            }

                        }

                    }

                    //--------------

                    setNextButtonMode();

                    //--------------

                    hideImageSwitcher();

                    // Entering booking hides the slideshow and the Book now label and shows the
                    // bottom button, which now reads Next.
                    mBookNow.setVisibility(View.GONE);

                    mButtonContainer.setVisibility(View.VISIBLE);

                    //--------------

                    pushFragments(new AvailabilityFragment(), false, true, mBookStack, R.id.realtabcontent, false);

                    //--------------

                    if (mCurrentTabIndex >= 0) {

                        // makeTabUnselected reads mCurrentTabIndex, so it must run before the
                        // index is overwritten with -2 on the next line; the check skips it when
                        // no tab is highlighted.
                        makeTabUnselected();

                    }

                    //--------------

                    mCurrentTabIndex = -2;

                    //-----------------------------------------------------------

                } else if (mButtonMode == ButtonModeIndexes.NEXT) {

                    // NEXT acts only when the booking stack's top fragment is the availability
                    // screen; with any other top fragment the tap does nothing.
                    if (mBookStack != null && mBookStack.size() > 0) {

                        Fragment fragment = mBookStack.lastElement();

                        if (fragment instanceof AvailabilityFragment) {

                            // City, hotel id and room type code must all be set before the
                            // availability request is sent; if any is missing, dialog 25 is shown
                            // instead.
                            if (mDataHelper.getSelectedCity() != null && mDataHelper.getSelectedHotelID() != null && mDataHelper.getSelectedRoomTypeCode() != null) {


                                ((AvailabilityFragment) fragment).callAvailabilityRequest();

                            } else {

                                // validation dialog
                                showDialog(25);

                            }

                        }

                    }

                } else if (mButtonMode == ButtonModeIndexes.CONFIRM_BOOK) {

                    // CONFIRM_BOOK forwards the tap to the booking screen only when it is on top
                    // of mBookStack.
                    if (mBookStack != null && mBookStack.size() > 0) {

                        Fragment fragment = mBookStack.lastElement();

                        if (fragment instanceof BookingMainFragment) {

                            ((BookingMainFragment) fragment).confirmBookings();

                        }

                    }

                }

            }

        });


        // Start state: with no tab chosen and the first tab current, the Book now label shows and
        // the bottom button is kept invisible (not gone, so its space stays); otherwise the bottom
        // button shows.
        if(mCurrentTabIndex==-1&&mTabHost.getCurrentTab()==0){

            mButtonContainer.setVisibility(View.INVISIBLE);
            mBookNow.setVisibility(View.VISIBLE);

        }else {

            mButtonContainer.setVisibility(View.VISIBLE);
            mBookNow.setVisibility(View.GONE);

        }

        //--------------
        mBookNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Book now starts booking the same way as the BOOK mode tap, but without the
                // room-tab prefill of the booking selection.
                setNextButtonMode();

                //--------------

                hideImageSwitcher();

                mBookNow.setVisibility(View.GONE);

                mButtonContainer.setVisibility(View.VISIBLE);

                //--------------

                pushFragments(new AvailabilityFragment(), false, true, mBookStack, R.id.realtabcontent, false);

                //--------------

                if (mCurrentTabIndex >= 0) {

                    // As above, the old tab is unhighlighted before mCurrentTabIndex switches to
                    // the booking sentinel -2.
                    makeTabUnselected();

                }

                //--------------

                mCurrentTabIndex = -2;

            }

        });

        // A stored flag from an earlier mail notification makes the activity open on the mail tab;
        // the resulting tab change builds the mail fragment and clears that flag.
        if (DataParser.getShouldSetMailTab(ContainerActivity.this)) {

            setCurrentTab(TabIndexes.MAIL_TAB.ordinal());

        }

        //---------------

        if (getIntent().getExtras().getBoolean("isMapTabSelected")) {

            // Selecting the map tab fires onTabChanged, which builds the map fragment; the strip
            // is then scrolled seven indicator widths so the map tab comes into view.
            setCurrentTab(TabIndexes.MAP_TAB.ordinal());
            mScrollView.smoothScrollBy(mTabIndicatorWidth*7,0);

        }

        // Launching with isBookingMode opens straight into the availability step, running the same
        // steps as a Book now tap.
        if (getIntent().getExtras().getBoolean("isBookingMode")) {

            setNextButtonMode();

            //--------------

            hideImageSwitcher();

            mBookNow.setVisibility(View.GONE);

            mButtonContainer.setVisibility(View.VISIBLE);

            //--------------

            pushFragments(new AvailabilityFragment(), false, true, mBookStack, R.id.realtabcontent, false);

            //--------------

            if (mCurrentTabIndex >= 0) {

                makeTabUnselected();

            }

            //--------------

            mCurrentTabIndex = -2;

        }


    }

    /**
     * @description : initialize the animation for image sliding
     */
    public void initImageSlideFadeAnimation() {

        // With no page images the two slideshow views are left untouched.
        if (mSelectedHotel.getHotelPageImages().size() > 0) {

            mSlideShowImageViewTop.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mSlideShowImageViewBottom.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The top view starts fully opaque so it covers the bottom view until the first fade
            // starts.
            ViewHelper.setAlpha(mSlideShowImageViewTop, 1);
            mImageIndex = 0;

            // Both views load the first picture, so the first crossfade begins from two identical
            // images.
            Glide.load(mSelectedHotel.getHotelPageImages().get(mImageIndex))
                    .placeholder(R.drawable.transparent)
                    .into(mSlideShowImageViewTop);

            Glide.load(mSelectedHotel.getHotelPageImages().get(mImageIndex))
                    .placeholder(R.drawable.transparent)
                    .into(mSlideShowImageViewBottom);

        }

    }

    //--------------

    //TimerTask for changing the transactions

    Runnable mUpdateTimeTask = new Runnable() {

        // Reposts itself every 4000 ms, so one post from showImageSwitcher starts an endless
        // slideshow until hideImageSwitcher or onDestroy removes the callback.
        public void run() {

            // Without a selected hotel the task neither changes the picture nor reposts, so the
            // chain stops.
            if ((mSelectedHotel != null)) {

                onTimer();
                mHandler.postDelayed(this, 4000);

            }

        }

    };

    /**
     * @description : change the transition effect in picture
     */
    public void onTimer() {

        // The fade lasts 4000 ms, the same as the repost delay, so each fade ends as the next one
        // starts; setFillAfter keeps the top view fully shown between fades.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(4000);
        fadeIn.setFillAfter(true);

        // The animation set holds the single fade; its listener methods are empty, so nothing
        // reacts to the animation's start, repeat or end.
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });

        // The bottom view gets the picture at mImageIndex, the index moves on and wraps, and the
        // top view gets the next picture and fades in over it. With three images and mImageIndex
        // 2, the bottom shows image 2, the index becomes 3, wraps to 0, and the top fades in image
        // 0.
        if (mSelectedHotel.getHotelPageImages().size() > 0) {

            Glide.load(mSelectedHotel.getHotelPageImages().get(mImageIndex))
                    .placeholder(R.drawable.transparent)
                    .into(mSlideShowImageViewBottom);

            mImageIndex++;

            if (mImageIndex > (mSelectedHotel.getHotelPageImages().size() - 1)) {
                mImageIndex = 0;
            }

            Glide.load(mSelectedHotel.getHotelPageImages().get(mImageIndex))
                    .placeholder(R.drawable.transparent)
                    .into(mSlideShowImageViewTop);

            mSlideShowImageViewTop.startAnimation(animation);

        }

    }

    //--------------

    /**
     * @description : associate the custom on touch listener with each tab widget child to replace the default on tab changed listener
     */
    private void setCustomOnTabTouchedListener() {

        // The touch listener is attached to every tab indicator currently in the widget;
        // onTabChanged calls this again on each change.
        int children = mTabHost.getTabWidget().getChildCount();

        for (int i = 0; i < children; i++) {

            // tabTouchListener sees touches before the TabWidget's click handling, so it can
            // consume a touch on the already current tab.
            mTabHost.getTabWidget().getChildAt(i).setOnTouchListener(tabTouchListener);

        }

    }

    /**
     * @description : register tabs and its layouts
     */
    private void setTabs() {

        // RoomTab
        addTab(TabIndexes.ROOM_TAB);

        // FoodTab
        addTab(TabIndexes.FOOD_TAB);

        // OffersTab
        addTab(TabIndexes.OFFERS_TAB);

        // MailTab
        addTab(TabIndexes.MAIL_TAB);

        // ServicesTab
        addTab(TabIndexes.SERVICES_TAB);

        // GalleryTab
        addTab(TabIndexes.GALLERY_TAB);

        // MapTab
        addTab(TabIndexes.MAP_TAB);

        // MyProfileTab
        addTab(TabIndexes.PROFILE_TAB);

        // ContactTab
        addTab(TabIndexes.CONTACT_TAB);

    }

    /**
     * @description : add tab {tab} to tabs
     * @param tab : tab enum
     */
    private void addTab(final TabIndexes tab) {

        // The ordinal picks the label and icon from the parallel resource arrays, so the arrays
        // must stay in TabIndexes order.
        int tabOrdinal = tab.ordinal();

        int labelResourceId = labelTabIds[tabOrdinal];

        // The enum name becomes the tab tag, which later acts as the mStacks key and as the value
        // compared in the touch listener.
        TabHost.TabSpec spec = mTabHost.newTabSpec(tab.name());

        // Inflating with mTabWidget as parent but without attaching gives the view layout params
        // generated by the TabWidget, a LinearLayout, which is what the casts below rely on.
        View tabIndicatorLayout = LayoutInflater.from(this).inflate(R.layout.tab_indicator_layout, mTabWidget, false);

        // The indicator view's tag is the tab name, so the touch listener can tell which tab was
        // touched by reading v.getTag().
        tabIndicatorLayout.setTag(tab.name());

        TextView tabTitle = (TextView) tabIndicatorLayout.findViewById(R.id.title);

        tabTitle.setText(labelResourceId);

        ImageView imageView = (ImageView) tabIndicatorLayout.findViewById(R.id.icon);

        imageView.setImageResource(iconUnselectedTabIds[tabOrdinal]);


        // The first tab gets a leading margin and the last tab a trailing margin, giving the strip
        // padding at both ends of the scroll range.
        if (tab==TabIndexes.ROOM_TAB){

            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) tabIndicatorLayout.getLayoutParams();
            params.setMargins(Utils.getDipsFromPixels(30, this),0,0,0);
            tabIndicatorLayout.setLayoutParams(params);

        }

        if (tab==TabIndexes.CONTACT_TAB){

            LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) tabIndicatorLayout.getLayoutParams();
            params.setMargins(0,0,Utils.getDipsFromPixels(30, this),0);
            tabIndicatorLayout.setLayoutParams(params);

        }


        // The inflated layout replaces the default indicator, so each tab shows its own icon and
        // label.
        spec.setIndicator(tabIndicatorLayout);

        // Every tab's content is the same realtabcontent view; the shown screen depends on which
        // fragment was last placed into it, not on TabHost.
        spec.setContent(new TabHost.TabContentFactory() {

            @Override
            public View createTabContent(String tag) {
                return findViewById(R.id.realtabcontent);
            }

        });

        // TabHost.addTab makes the first added tab current, so the change listener already fires
        // while setTabs runs; tabChangeListener is therefore registered before setTabs in
        // onCreate.
        mTabHost.addTab(spec);

    }

    //--------------

    /**
     * @description : change the display name in header to the name of selected hotel and the branch it belongs to
     */
    public void changeHeaderName() {

        // Header text reads as hotel name, a spaced dash, then city, for example "Grand - Paris".
        mHotelName.setText(mSelectedHotel.getHotelName() + " " + "-" + " " + mSelectedHotel.getHotelCity());

    }

    /**
     * @description : hide the rotating images
     */
    public void hideImageSwitcher() {

        //--------------

        //stop timer

        mHandler.removeCallbacks(mUpdateTimeTask);

        //--------------

        //clear animation

        mSlideShowImageViewTop.clearAnimation();

        //--------------

        //set visibility GONE

        mSlideShowImageViewBottom.setVisibility(View.GONE);

        // With both views gone, isImageSwitcherVisible returns false, which onBackPressed uses to
        // decide whether back leaves the activity.
        mSlideShowImageViewTop.setVisibility(View.GONE);


    }

    /**
     * @description : show the rotating image view
     */
    public void showImageSwitcher() {

        //--------------

        //start timer

        mHandler.removeCallbacks(mUpdateTimeTask);
        // Removing pending callbacks before posting keeps a single repost chain even when this is
        // called repeatedly, so the slideshow speed does not double.
        mHandler.post(mUpdateTimeTask);

        //--------------

        //set visibility VISIBLE

        mSlideShowImageViewBottom.setVisibility(View.VISIBLE);

        mSlideShowImageViewTop.setVisibility(View.VISIBLE);


    }

    /**
     * @description : return true if the image slide show (the rotational images displayed on Rooms main screen) is visible.
     */
    public boolean isImageSwitcherVisible() {

        // The slideshow counts as visible while either view is not GONE; INVISIBLE still counts as
        // visible here.
        return (mSlideShowImageViewBottom.getVisibility() != View.GONE
                || mSlideShowImageViewTop.getVisibility() != View.GONE);

    }

    @Override
    public View makeView() {

        // ViewFactory callback producing a full-size, black-backed, centre-cropped image view for
        // a ViewSwitcher.
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(0xFF000000);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return imageView;

    }

    //-------- method to launch gallery activity

    /**
     * @description : open a new activity called GalleryActivity and displays the received list {listOfImages} of images in it.
     * @param listOfImages : list of images
     */
    public void goToGalleryActivity(final ArrayList<String> listOfImages) {

        //---------------------------------------------------------------------

        Log.d("jdoe", "goToGalleryActivity");

        // The launch always uses request code 1, which onActivityResult treats as the gallery
        // return.
        Intent intent = new Intent(ContainerActivity.this, GalleryActivity.class);

        // The hotel code and image list are attached only when a hotel is selected; otherwise the
        // gallery opens without them.
        if (mSelectedHotel != null) {

            intent.putExtra("hotel_code", mSelectedHotel.getHotelId());

            intent.putStringArrayListExtra("gallery_images", listOfImages);

        }

        // request code 1: gallery
        startActivityForResult(intent, 1);

        // Custom transition for the gallery opening, using the bottom slide animations.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);

        //---------------------------------------------------------------------

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {

        // Request code 1 matches the gallery launch in goToGalleryActivity.
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {

                //-------------------------------------------------------------------------------

                /**
                 * if result came from GalleryActivity && {resultCode}=-1 (i.e: RESULT_OK) get data and update UI
                 */
                
                //-------------------------------------------------------------------------------

                RelativeLayout rl = (RelativeLayout) mTabWidget.getChildAt(TabIndexes.GALLERY_TAB.ordinal()).findViewById(R.id.root_layout);
                // Returning from the gallery clears the gallery tab's highlight, so touching that
                // tab again counts as a fresh selection in the touch listener.
                rl.setBackgroundResource(R.drawable.transparent);

                //--------------

                startTracking(DataHelper.CURRENT_SCREEN.HOTEL_MAIN_PAGE_SCREEN);

                // A stored hotel id other than -1 means a mail notification arrived while the
                // gallery was open; the mail tab opens later in onResume, since onActivityResult
                // runs before it.
                if (DataParser.getReceivedMailHotelID(ContainerActivity.this) != -1) {

                    if (DataParser.getShouldSetMailTab(ContainerActivity.this)
                            && DataParser.getReceivedMailHotelID(ContainerActivity.this) == mSelectedHotel.getHotelId()) {

                        // Same hotel: only the flag is set, so onResume switches to the mail tab.
                        mReturningWithResult = true;

                    } else if (DataParser.getShouldSetMailTab(ContainerActivity.this)
                            && DataParser.getReceivedMailHotelID(ContainerActivity.this) != mSelectedHotel.getHotelId()) {

                        //-------------------------------------------------------------------------------

                        //switch to the hotel of the received mail and reset all tab stacks

                        //-------------------------------------------------------------------------------

                        mSelectedHotel = DataFilter.getHotelByID(DataParser.getReceivedMailHotelID(ContainerActivity.this));

                        //-----------

                        mImageIndex = 0;

                        //-----------

                        changeHeaderName();

                        //-----------

                        for (int i = 0; i < TabIndexes.values().length; i++) {

                            // Each tab's stack is cleared so screens of the previous hotel are not
                            // shown again for the new one; a missing key would only be logged.
                            try {

                                mStacks.get(TabIndexes.values()[i].name()).clear();

                            } catch (Exception ex) {

                                ex.printStackTrace();

                            }

                        }

                        //-----------

                        mReturningWithResult = true;

                        //-----------

                    }

                }

                //-------------------------------------------------------------------------------

            }

        } else if (requestCode == 30) {

            // share result

            if (resultCode == RESULT_OK) {

                // A missing extra gives -1, which matches no case, so nothing is shown.
                int result = data.getIntExtra("result", -1);

                switch (result) {

                    // Each share outcome from ShareActivity maps to a long toast; the Facebook
                    // connection failure shows dialog 17 instead.
                    case ShareActivity.TWITTER_UPDATE_SUCCESS: {

                        // shared on twitter

                        showToast(getString(R.string.twitter_status_update_success), Toast.LENGTH_LONG, true);

                        break;
                    }

                    case ShareActivity.TWITTER_UPDATE_FAIL: {

                        // twitter share failed

                        showToast(getString(R.string.twitter_status_update_fail), Toast.LENGTH_LONG, true);

                        break;
                    }

                    case ShareActivity.FACEBOOK_UPDATE_SUCCESS: {

                        // shared on facebook

                        showToast(getString(R.string.facebook_status_update_success), Toast.LENGTH_LONG, true);

                        break;
                    }

                    case ShareActivity.FACEBOOK_UPDATE_FAIL: {

                        // facebook share failed

                        showToast(getString(R.string.facebook_status_update_fail), Toast.LENGTH_LONG, true);

                        break;
                    }

                    case ShareActivity.FACEBOOK_FAIL_CONNECTION: {

                        // not signed in to facebook

                        showDialog(17);

                        break;
                    }


                }

            }

        } else {

            // Any other request code with RESULT_OK is forwarded to the top fragment of the food,
            // offers, contact and services stacks and of the booking stack, when that fragment has
            // the expected type. Every matching one receives it, not just the current tab's.
            if (resultCode == RESULT_OK) {

                if (mStacks.get(TabIndexes.FOOD_TAB.name()) != null && mStacks.get(TabIndexes.FOOD_TAB.name()).size() > 0) {

                    Fragment fragment = mStacks.get(TabIndexes.FOOD_TAB.name()).lastElement();
                    if (fragment instanceof FoodDetailFragment) {

                        // FoodDetailFragment receives the result as if it had started the activity
                        // itself.
                        fragment.onActivityResult(requestCode, resultCode, data);

                    }

                }

                //--------------

                if (mStacks.get(TabIndexes.OFFERS_TAB.name()) != null && mStacks.get(TabIndexes.OFFERS_TAB.name()).size() > 0) {

                    Fragment fragment = mStacks.get(TabIndexes.OFFERS_TAB.name()).lastElement();
                    if (fragment instanceof OfferDetailFragment) {

                        // Same forwarding for an offer detail screen on top of the offers stack.
                        fragment.onActivityResult(requestCode, resultCode, data);

                    }

                }

                //--------------

                if (mStacks.get(TabIndexes.CONTACT_TAB.name()) != null && mStacks.get(TabIndexes.CONTACT_TAB.name()).size() > 0) {

                    Fragment fragment = mStacks.get(TabIndexes.CONTACT_TAB.name()).lastElement();
                    if (fragment instanceof ContactTabFragment) {

                        // The contact stack forwards only when its top is the contact tab fragment
                        // itself.
                        fragment.onActivityResult(requestCode, resultCode, data);

                    }

                }

                //-----------------

                if (mStacks.get(TabIndexes.SERVICES_TAB.name()) != null && mStacks.get(TabIndexes.SERVICES_TAB.name()).size() > 0) {

                    Fragment fragment = mStacks.get(TabIndexes.SERVICES_TAB.name()).lastElement();
                    if (fragment instanceof ServiceDetailFragment) {

                        // Same forwarding for a service detail screen on top of the services
                        // stack.
                        fragment.onActivityResult(requestCode, resultCode, data);

                    }

                }

                //-----------------

                if (mBookStack.size() > 0) {

                    Fragment fragment = mBookStack.lastElement();
                    if (fragment instanceof BookingMainFragment) {

                        // mBookStack is created in onCreate, so it is checked only for size; the
                        // booking screen on top receives the result.
                        fragment.onActivityResult(requestCode, resultCode, data);

                    }

                }

                //-----------------

            }

        }

    }

    //--------

    //push a new fragment to the stack of the tab {tagText}

    /**
     * @description : push the fragment {fragment} into the displayed stack
     * @param tagText : tag of the tab whose stack is used
     * @param fragment : fragment to display
     * @param shouldAnimate : play the slide animation
     * @param shouldAdd : push the fragment onto the stack
     * @param fragments : stacks of all tabs
     * @param layoutContainerID : id of the container layout
     * @param allowCommitLoss : commit allowing state loss
     * @description all params explained above
     */
    public void pushFragments(String tagText, Fragment fragment, boolean shouldAnimate, boolean shouldAdd,
                              HashMap<String, Stack<Fragment>> fragments, int layoutContainerID, boolean allowCommitLoss) {

        // shouldAdd false is used to show a fragment that is already on top of the stack again
        // without pushing a duplicate. tagText must be a key of fragments when adding, because the
        // stack is read without a null check.
        if (shouldAdd) {

            fragments.get(tagText).push(fragment);

        }

        //--------------

        FragmentManager manager = getSupportFragmentManager();

        //--------------

        FragmentTransaction ft = manager.beginTransaction();

        //--------------

        if (shouldAnimate) {

            // Forward slide animation; pops use the mirrored left and right animations.
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);

        }

        //--------------

        ft.replace(layoutContainerID, fragment);

        //--------------

        if (allowCommitLoss) {

            // Commit allowing state loss lets the transaction go through even after the activity's
            // state was saved, at the cost of that change being lost if the activity is recreated.
            ft.commitAllowingStateLoss();

        } else {

            ft.commit();

        }

        //--------------

    }

    /**
     * @description : push the fragment {fragment} into the displayed stack
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd,
                              Stack<Fragment> fragments, int layoutContainerID, boolean allowCommitLoss) {

        // Same as the keyed variant, but with the stack passed directly; used for mBookStack.
        if (shouldAdd) {

            fragments.push(fragment);

        }

        //--------------

        FragmentManager manager = getSupportFragmentManager();

        //--------------

        FragmentTransaction ft = manager.beginTransaction();

        //--------------

        if (shouldAnimate) {

            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);

        }

        //--------------

        ft.replace(layoutContainerID, fragment);

        //--------------

        if (allowCommitLoss) {

            ft.commitAllowingStateLoss();

        } else {

            ft.commit();

        }

        //--------------

    }

    //--------

    /**
     * @description : pop the displayed fragment from the stack
     * @param fragments : stacks of all tabs
     * @param layoutContainerID : id of the container layout
     * @param tabTag : tag of the tab whose stack is used
     * @param allowCommitLoss : commit allowing state loss
     * @description all params explained above
     */
    public void popFragments(HashMap<String, Stack<Fragment>> fragments, int layoutContainerID, String tabTag, boolean allowCommitLoss) {

        //--------------

        Fragment fragment = fragments.get(tabTag).elementAt(fragments.get(tabTag).size() - 2);

        // The fragment below the top is read first and the top is then popped, so the stack must
        // hold at least two fragments. With three entries, index 1 is shown and the stack is left
        // with two.
        fragments.get(tabTag).pop();

        //--------------

        FragmentManager manager = getSupportFragmentManager();

        //--------------

        FragmentTransaction ft = manager.beginTransaction();

        //--------------

        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);

        //--------------

        ft.replace(layoutContainerID, fragment);

        //--------------

        if (allowCommitLoss) {

            ft.commitAllowingStateLoss();

        } else {

            ft.commit();

        }

        //--------------

    }

    /**
     * @description : pop the displayed fragment from the stack
     * @param fragments : stack of fragments
     * @param layoutContainerID : id of the container layout
     * @param allowCommitLoss : commit allowing state loss
     * @description all params explained above
     */
    public void popFragments(Stack<Fragment> fragments, int layoutContainerID, boolean allowCommitLoss) {

        //--------------

        Fragment fragment = fragments.elementAt(fragments.size() - 2);

        // Same rule as the keyed variant: at least two entries are required, and the
        // second-from-top becomes the shown fragment.
        fragments.pop();

        //--------------

        FragmentManager manager = getSupportFragmentManager();

        //--------------

        FragmentTransaction ft = manager.beginTransaction();

        //--------------

        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);

        //--------------

        ft.replace(layoutContainerID, fragment);

        //--------------

        if (allowCommitLoss) {

            ft.commitAllowingStateLoss();

        } else {

            ft.commit();

        }

        //--------------

    }

    //--------

    /**
     * @description : pop all fragments of the stack except the root one and display it
     * @param fragments : stacks of all tabs
     * @param layoutContainerID : id of the container layout
     * @param tabTag : tag of the tab whose stack is used
     * @param allowCommitLoss : commit allowing state loss
     * @description all params explained above
     */
    public void popToRootFragment(HashMap<String, Stack<Fragment>> fragments, int layoutContainerID, String tabTag, boolean allowCommitLoss) {

        // Only a stack deeper than one changes; the bottom fragment is kept, everything above it
        // is discarded, and the stack is rebuilt holding just that root before it is shown.
        if (fragments.get(tabTag).size() > 1) {

            //--------------

            Fragment fragment = fragments.get(tabTag).elementAt(0);

            //--------------

            FragmentManager manager = getSupportFragmentManager();

            //--------------

            FragmentTransaction ft = manager.beginTransaction();

            //--------------

            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);

            //--------------

            fragments.get(tabTag).clear();

            // After clear, the root is pushed back, so the stack ends with exactly one entry.
            fragments.get(tabTag).push(fragment);

            //--------------

            ft.replace(layoutContainerID, fragment);

            //--------------

            if (allowCommitLoss) {

                ft.commitAllowingStateLoss();

            } else {

                ft.commit();

            }

            //--------------

        }

    }

    /**
     * @description : clear the stack and display a fake fragment
     * @param fragments : stack of fragments
     * @param layoutContainerID : id of the container layout
     * @param allowCommitLoss : commit allowing state loss
     * @description all params explained above
     */
    public void popToRootFragment(Stack<Fragment> fragments, int layoutContainerID, boolean allowCommitLoss) {

        // The stack variant keeps no root: the stack is replaced by one FakeFragment, and a second
        // FakeFragment instance is what gets shown.
        if (fragments.size() > 1) {

            //--------------

            FragmentManager manager = getSupportFragmentManager();

            //--------------

            FragmentTransaction ft = manager.beginTransaction();

            //--------------

            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);

            //--------------

            fragments.clear();

            fragments.push(new FakeFragment());

            //--------------

            ft.replace(layoutContainerID, new FakeFragment());

            //--------------

            if (allowCommitLoss) {

                ft.commitAllowingStateLoss();

            } else {

                ft.commit();

            }

            //--------------

        }

    }

    //--------

    /**
     * @description : override onStart method
     */
    @Override
    public void onStart() {

        //----------------------------------------------

        super.onStart();

        //----------------------------------------------

        activityVisible = true;

        //----------------------------------------------

    }

    /**
     * @description : override onStop method
     */
    @Override
    public void onStop() {

        //----------------------------------------------

        super.onStop();

        //----------------------------------------------

        activityVisible = false;

        //----------------------------------------------

    }

    //--------------

    /**
     * @description : handle new received messages from other users
     */
    private void checkIntentState(Intent intent) {

        // Any failure while reading the broadcast is caught and ignored; for example, a missing
        // hotel extra makes parseInt throw and the whole message is skipped.
        try {

            // The hotel id is parsed and stored before the caller is checked, so it is saved even
            // for callers this method does not act on.
            if (intent != null) {

                //--------------

                String caller = intent.getStringExtra("caller");

                //--------------

                int hotelID = Integer.parseInt(intent.getStringExtra("hotel"));

                //--------------

                //store hotel ID

                DataParser.setReceivedMailHotelID(hotelID, ContainerActivity.this);

                //--------------

                if (caller != null) {

                    // The caller extra is a numeric index into CALLER_ID, so its value must lie
                    // inside that enum's range.
                    MyFirebaseMessagingService.CALLER_ID callerID = MyFirebaseMessagingService.CALLER_ID.values()[Integer.parseInt(caller)];

                    switch (callerID) {

                        case MAIL_CALLER_ID: {

                            // A mail notification acts only while the activity is visible and a
                            // hotel id is stored.
                            if (activityVisible && DataParser.getReceivedMailHotelID(ContainerActivity.this) != -1) {

                                // Same hotel with the mail tab already open refreshes the list in
                                // place instead of prompting.
                                if (DataParser.getReceivedMailHotelID(ContainerActivity.this) == mSelectedHotel.getHotelId()
                                        && mTabHost.getCurrentTab() == TabIndexes.MAIL_TAB.ordinal()) {

                                    //refresh

                                    refreshMailsTab();

                                } else {

                                    // Every other combination, same hotel on another tab or a
                                    // different hotel, ends at dialog 14, whose view button
                                    // handles switching.
                                    if (DataParser.getReceivedMailHotelID(ContainerActivity.this) == mSelectedHotel.getHotelId()
                                            && mTabHost.getCurrentTab() != TabIndexes.MAIL_TAB.ordinal()) {

                                        // new mail dialog
                                        showDialog(14);

                                    } else {

                                        if (DataParser.getReceivedMailHotelID(ContainerActivity.this) != mSelectedHotel.getHotelId()) {

                                            showDialog(14);

                                        }

                                    }

                                }

                            }

                            //----------------

                            break;
                        }

                        default:
                            break;

                    }


                }

            }

        } catch (Exception ex) {

        }

    }

    /**
     * @description : reset the mail tab stack and display a new mail tab
     */
    public void refreshMailsTab() {

        // A fresh mail fragment replaces whatever the mail stack held, so the list is rebuilt.
        MailTabFragment mailTabFragment = new MailTabFragment();

        //reset mailTab stack

        if (mStacks != null) {

            // The stack is emptied before the push, leaving the new fragment as its only entry.
            if (mStacks.get(TabIndexes.MAIL_TAB.name()) != null && mStacks.get(TabIndexes.MAIL_TAB.name()).size() > 0) {

                mStacks.get(TabIndexes.MAIL_TAB.name()).clear();

            }

        }

        //push a new fragment

        pushFragments(TabIndexes.MAIL_TAB.name(), mailTabFragment, false, true, mStacks, R.id.realtabcontent, true);

        // setCurrentTab raises a tab change only when the index differs; when the mail tab is
        // already current, the push above has already put the new fragment on screen.
        setCurrentTab(TabIndexes.MAIL_TAB.ordinal());

    }

    //--------------

    /**
     * create and return dialog requested through out the app
     * @param id : dialog id
     * @return : created dialog
     */
    @Override
    protected Dialog onCreateDialog(final int id) {

        //----------------------------------------------

        Dialog dialog = null;

        //----------------------------------------------

        Context mContext = ContainerActivity.this;

        //----------------------------------------------

        switch (id) {

            //---------------------------------------------------------------------------------------------------------------------------------------------

            // new mail dialogs
            case 14:
            // Ids 14 and 15 share this dialog; only 14 sets message and button texts and reacts on
            // the right button. The activity creates a managed dialog once per id and reuses it,
            // so the captured id stays fixed for its listeners.
            case 15: {

                final Dialog dialog1 = new Dialog(mContext, R.style.FullHeightDialog);

                dialog1.setTitle(R.string.app_name);

                dialog1.setContentView(R.layout.custom_blue_dialog);

                // Dialog width is the screen width minus the value Utils.getPixels returns for 40,
                // leaving a margin at the sides.
                dialog1.getWindow().getAttributes().width = Utils.getScreenDimensions(mContext).widthPixels - Utils.getPixels(40, mContext);

                TextView messageTextView = (TextView) dialog1.findViewById(R.id.messagetextView);

                final LinearLayout linearLayoutDialogButtons = (LinearLayout) dialog1.findViewById(R.id.buttonsContainer);

                // The two-button row is hidden in the shared layout by default and shown here.
                linearLayoutDialogButtons.setVisibility(View.VISIBLE);

                TextView buttonLeft = (TextView) dialog1.findViewById(R.id.button_left);
                TextView buttonRight = (TextView) dialog1.findViewById(R.id.button_right);

                //--------------

                switch (id) {

                    case 14:
                        messageTextView.setText(R.string.you_received_new_mail_text);

                        buttonRight.setText(R.string.view_emails_text);
                        buttonLeft.setText(R.string.close_text);

                        break;
                    default:
                        break;
                }

                //--------------

                buttonLeft.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The left button only dismisses.
                        dialog1.dismiss();

                    }

                });


                buttonRight.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The dialog is dismissed before any tab or hotel switch starts.
                        dialog1.dismiss();

                        switch (id) {

                            case 14: {

                                //remove notification

                                NotificationManager mNotificationManager =
                                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                // All of this app's notifications are cancelled, not just the mail
                                // one.
                                mNotificationManager.cancelAll();

                                //--------------

                                if ((DataParser.getReceivedMailHotelID(ContainerActivity.this) == mSelectedHotel.getHotelId())) {

                                    //get the mail tab and refresh/show the mail received

                                    if (mTabHost.getCurrentTab() != TabIndexes.GALLERY_TAB.ordinal()) {

                                        // For the same hotel the mail tab is opened unless the
                                        // gallery tab is current, in which case the tab is left as
                                        // it is.
                                        setCurrentTab(TabIndexes.MAIL_TAB.ordinal());

                                    }


                                } else {

                                    //change the hotel

                                    mSelectedHotel = DataFilter.getHotelByID(DataParser.getReceivedMailHotelID(ContainerActivity.this));

                                    //-----------

                                    mImageIndex = 0;

                                    //-----------

                                    changeHeaderName();

                                    //-----------

                                    //clear all stacks

                                    for (int i = 0; i < TabIndexes.values().length; i++) {

                                        // A different hotel: switch hotel, reset the slideshow
                                        // index and header, clear every tab stack, then open the
                                        // mail tab so its fragment is built for the new hotel.
                                        try {

                                            mStacks.get(TabIndexes.values()[i].name()).clear();

                                        } catch (Exception ex) {

                                            ex.printStackTrace();

                                        }

                                    }

                                    //-----------

                                    //open the mail tab

                                    setCurrentTab(TabIndexes.MAIL_TAB.ordinal());

                                    //-----------

                                }

                                //--------------

                                break;
                            }

                            default:
                                break;

                        }

                    }

                });

                // Any id other than 14 or 15 falls to the parent dialog factory.
                dialog = dialog1;

                break;
            }

            //---------------------------------------------------------------------------------------------------------------------------------------------

            default: {

                dialog = super.onCreateDialog(id);

                break;

            }
        }

        //----------------------------------------------

        return dialog;

        //----------------------------------------------

    }

    //----------------------------------------------------

    /**
     * @description : clear all the parameters used for making book, used when a new booking is started
     */
    public void resetBookingParameters() {

        // Clears the selection that the NEXT check reads, so a new booking starts with nothing
        // chosen and NEXT shows the validation dialog until a choice is made.
        mDataHelper.setSelectedHotelID(null);
        mDataHelper.setSelectedCity(null);
        mDataHelper.setSelectedRoomTypeCode(null);
        mDataHelper.setSelectedRoomTypeName(null);

    }

    //----------------------------------------------------

    View.OnTouchListener tabTouchListener = new View.OnTouchListener() {


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Runs on both finger down and finger up; other touch actions fall through and return
            // false.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {

                // Tag of the tab TabHost currently shows, compared below with the touched
                // indicator's tag.
                final String currentTab = mTabHost.getCurrentTabTag();

                final String selectedTab = (String) v.getTag();

                // Background of the current tab's indicator: transparent means the tab is current
                // but not highlighted, as after the start screen, after booking or after back
                // emptied the tab.
                final RelativeLayout layout = (RelativeLayout) mTabWidget.getChildAt(mTabHost.getCurrentTab()).findViewById(R.id.root_layout);

                boolean layoutIsTransparent = false;

                //------------

                if (Build.VERSION.SDK_INT < 21) {

                    // Backgrounds are compared by constant state, using the drawable loading call
                    // that fits the API level.
                    if (layout.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.transparent).getConstantState())) {

                        layoutIsTransparent = true;

                    }

                }

                //------------

                if (Build.VERSION.SDK_INT >= 21) {

                    if (layout.getBackground().getConstantState().equals(layout.getContext().getDrawable(R.drawable.transparent).getConstantState())) {

                        layoutIsTransparent = true;

                    }

                }


                //------

                //clicking on the tab when it is transparent currently means you shifted fromanother tab

                //------

                if ((currentTab.equalsIgnoreCase(selectedTab) && layoutIsTransparent)) {

                    //---------------------------------------------------------------------------------------------

                    //CLEANING BOOKING IF THE TAB ON WHICH IT IS OPENED IS CLICKED

                    if (mCurrentTabIndex == -2) {

                        // If booking was showing, the booking stack, selection and button mode are
                        // reset before the tab reopens.
                        mBookStack.clear();

                        resetBookingParameters();
                        setBookButtonMode();

                    }

                    //---------------------------------------------------------------------------------------------

                    //---------------------------------------------------------------------------------------------

                    mCurrentTabTag = currentTab;

                    // The tab becomes the highlighted one, leaving both the -1 and -2 sentinel
                    // states.
                    mCurrentTabIndex = mTabHost.getCurrentTab();

                    //--------------

                    hideImageSwitcher();

                    mBookNow.setVisibility(View.GONE);

                    mButtonContainer.setVisibility(View.VISIBLE);

                    // Highlighting here means the finger-up pass of the same touch sees a
                    // highlighted tab and takes the pop-to-root branch instead.
                    layout.setBackgroundResource(R.drawable.tab_selected);

                    //------------

                    //---------------------------------------------------------------------------------------------

                    if (mStacks.get(mCurrentTabTag).size() == 0) {

                        // An empty stack gets its tab's root fragment; gallery instead fetches
                        // images and shows a placeholder without adding it, so its stack stays
                        // empty.
                        if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.FOOD_TAB.name())) {

                            //current tab = food tab

                            pushFragments(mCurrentTabTag, new FoodTabFragment(), false, true, mStacks, R.id.realtabcontent, false);

                        } else if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.ROOM_TAB.name())) {

                            //current tab = room tab

                            pushFragments(mCurrentTabTag, new RoomTabFragment(), false, true, mStacks, R.id.realtabcontent, false);

                        } else if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.SERVICES_TAB.name())) {

                            //current tab = services tab

                            pushFragments(mCurrentTabTag, new ServicesTabFragment(), false, true, mStacks, R.id.realtabcontent, false);

                        } else if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.OFFERS_TAB.name())) {

                            //current tab = offers tab

                            pushFragments(mCurrentTabTag, new OffersTabFragment(), false, true, mStacks, R.id.realtabcontent, false);

                        } else if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.GALLERY_TAB.name())) {

                            //current tab = gallery tab

                            /*
                                    1] show image slide show
                                    2] display fakeFragment
                                    3] call REST Gallery Images
                             */

                            isGalleryClicked = true;

                            //------------

                            //show image slide show

                            showImageSwitcher();

                            //------------

                            pushFragments(mCurrentTabTag, new FakeFragment(), false, false, mStacks, R.id.realtabcontent, false);

                            //------------

                            callGalleryImages();

                            //------------

                        } else if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.MAIL_TAB.name())) {

                            //current tab = mail tab

                            DataParser.setReceivedMailHotelID(-1, ContainerActivity.this);

                            // Opening the mail tab clears the stored mail hotel id and the
                            // open-mail flag, so neither prompt nor redirect repeats.
                            DataParser.setShouldSetMailTab(false, ContainerActivity.this);

                            //-------------------

                            pushFragments(mCurrentTabTag, new MailTabFragment(), false, true, mStacks, R.id.realtabcontent, false);

                            //-------------------

                        } else if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.PROFILE_TAB.name())) {

                            //current tab = profile tab

                            if(Utils.isValidSession(getApplicationContext())){

                                // A valid session opens the profile in update mode; otherwise the
                                // user is signed out and shown the sign-in screen.
                                ProfileTabFragment fragment= ProfileTabFragment.newInstance(ProfileTabFragment.MyProfileModeIndexes.UPDATE_PROFILE);

                                pushFragments(mCurrentTabTag, fragment, false, true, mStacks, R.id.realtabcontent, false);

                            }else {

                                signOut();
                                setBookButtonMode();
                                pushFragments(mCurrentTabTag, new SignInFragment(), false, true, mStacks, R.id.realtabcontent, false);


                            }

                            //-------------------

                        } else if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.MAP_TAB.name())) {

                            //current tab = map tab

                            pushFragments(mCurrentTabTag, new MapTabFragment(), false, true, mStacks, R.id.realtabcontent, false);

                        }else if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.CONTACT_TAB.name())) {

                            //current tab = contact tab

                            pushFragments(mCurrentTabTag, new ContactTabFragment(), false, true, mStacks, R.id.realtabcontent, false);

                        }


                    } else {

                        // A non-empty stack shows its top fragment again without pushing it.
                        pushFragments(mCurrentTabTag, mStacks.get(mCurrentTabTag).lastElement(), false, false, mStacks, R.id.realtabcontent, false);

                    }

                    //---------------------------------------------------------------------------------------------

                    return true;

                } else {

                    // Touching the current, already highlighted tab pops its stack back to the
                    // root when it is deeper than one.
                    if ((currentTab.equalsIgnoreCase(selectedTab) && layout.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.tab_selected).getConstantState()))) {

                        if (mStacks.get(mCurrentTabTag).size() > 1) {

                            popToRootFragment(mStacks, R.id.realtabcontent, mCurrentTabTag, false);

                        }

                    }

                }

            }

            // Returning false lets the TabWidget process the touch, so touching another tab still
            // selects it and fires tabChangeListener.
            return false;

        }

    };

    TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

        @Override
        public void onTabChanged(String tabId) {

            // Any tab change resets the button to BOOK; listeners are reattached because this can
            // fire while setTabs is still adding tabs.
            setBookButtonMode();

            setCustomOnTabTouchedListener();

            //---------------------------------------------------------------------------------------------

            if(mCurrentTabIndex==-1&&mTabHost.getCurrentTab()==0) {

                //current tab = room tab && (mCurrentIndex=-1) = first run

                showImageSwitcher();

                RelativeLayout layout = (RelativeLayout) mTabWidget.getChildAt(TabIndexes.ROOM_TAB.ordinal()).findViewById(R.id.root_layout);

                // A transparent room indicator lets a later touch on the room tab take the reopen
                // branch of the touch listener.
                layout.setBackgroundResource(R.drawable.transparent);

                //------------

                mBookNow.setVisibility(View.VISIBLE);

                mButtonContainer.setVisibility(View.INVISIBLE);

                // Recording the main page visit also sends stored tracking data when online.
                startTracking(DataHelper.CURRENT_SCREEN.HOTEL_MAIN_PAGE_SCREEN);

                //------------

            }else {

                //---------------------------------------------------------------------------------------------

                //CLEANING BOOKING IF THE TAB ON WHICH IT IS OPENED IS CLICKED

                if (mCurrentTabIndex == -2) {

                    // Leaving the booking flow by changing tab discards the booking stack; the
                    // selection itself is kept here, unlike the touch path, which also resets it.
                    mBookStack.clear();

                    setBookButtonMode();

                }

                //---------------------------------------------------------------------------------------------

                hideImageSwitcher();

                mBookNow.setVisibility(View.GONE);

                mButtonContainer.setVisibility(View.VISIBLE);

                // The previous tab's icon and background are reset only when a real tab was
                // highlighted, not in either sentinel state.
                if (mCurrentTabTag != null && mCurrentTabIndex >= 0) {

                    //-----------------------------------------------------

                    //get current selected tab index from current selected tag

                    TabIndexes currentTabIndex = TabIndexes.valueOf(mCurrentTabTag);

                    View tabIndicator = mTabWidget.getChildAt(mCurrentTabIndex);

                    ImageView imageView = (ImageView) tabIndicator.findViewById(R.id.icon);

                    // The tag is converted back to its enum to pick the icon, while the indicator
                    // view is found by the stored index.
                    imageView.setImageResource(iconUnselectedTabIds[currentTabIndex.ordinal()]);

                    RelativeLayout layout = (RelativeLayout) tabIndicator.findViewById(R.id.root_layout);

                    layout.setBackgroundResource(R.drawable.transparent);

                    //-----------------------------------------------------

                }

                //------------

                mCurrentTabTag = tabId;

                mCurrentTabIndex = mTabHost.getCurrentTab();

                // Index and tag are updated before makeTabSelected, which reads mCurrentTabIndex.
                makeTabSelected();

                //------------

                if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.MAIL_TAB.name())) {

                    //current tab = mail tab

                    DataParser.setReceivedMailHotelID(-1, ContainerActivity.this);

                    // Same clearing of the mail flags as in the touch path.
                    DataParser.setShouldSetMailTab(false, ContainerActivity.this);

                }

                //-----------------------------------------------------

                if (mStacks.get(tabId).size() == 0) {

                    // An empty stack gets its tab's root fragment, chosen by tag; gallery adds
                    // nothing to its stack and fetches images instead.
                    if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.FOOD_TAB.name())) {

                        //current tab = food tab

                        pushFragments(mCurrentTabTag, new FoodTabFragment(), false, true, mStacks, R.id.realtabcontent, false);

                    } else if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.ROOM_TAB.name())) {

                        //current tab = room tab

                        pushFragments(mCurrentTabTag, new RoomTabFragment(), false, true, mStacks, R.id.realtabcontent, false);

                    } else if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.SERVICES_TAB.name())) {

                        //current tab = services tab

                        pushFragments(mCurrentTabTag, new ServicesTabFragment(), false, true, mStacks, R.id.realtabcontent, false);

                    } else if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.OFFERS_TAB.name())) {

                        //current tab = offers tab

                        pushFragments(mCurrentTabTag, new OffersTabFragment(), false, true, mStacks, R.id.realtabcontent, false);

                    } else if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.GALLERY_TAB.name())) {

                        //current tab = gallery tab

                            /*
                                1] show image slide show
                                2] display fakeFragment
                                3] call REST Gallery Images
                         */

                        isGalleryClicked = true;

                        //------------

                        //show image slide show

                        showImageSwitcher();

                        //------------

                        pushFragments(mCurrentTabTag, new FakeFragment(), false, false, mStacks, R.id.realtabcontent, false);

                        //------------

                        callGalleryImages();

                        //------------

                    } else if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.MAIL_TAB.name())) {

                        //current tab = mail tab

                        pushFragments(mCurrentTabTag, new MailTabFragment(), false, true, mStacks, R.id.realtabcontent, false);

                    } else if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.PROFILE_TAB.name())) {

                        //current tab = profile tab

                        if(Utils.isValidSession(getApplicationContext())){

                            // Profile rechecks the session: valid sessions get the update form,
                            // otherwise sign out and show sign-in.
                            ProfileTabFragment fragment= ProfileTabFragment.newInstance(ProfileTabFragment.MyProfileModeIndexes.UPDATE_PROFILE);

                            pushFragments(mCurrentTabTag, fragment, false, true, mStacks, R.id.realtabcontent, false);

                        }else {

                            signOut();
                            setBookButtonMode();
                            pushFragments(mCurrentTabTag, new SignInFragment(), false, true, mStacks, R.id.realtabcontent, false);

                        }

                    } else if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.MAP_TAB.name())) {

                        //current tab = map tab

                        pushFragments(mCurrentTabTag, new MapTabFragment(), false, true, mStacks, R.id.realtabcontent, false);

                    }else if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.CONTACT_TAB.name())) {

                        //current tab = contact tab

                        pushFragments(mCurrentTabTag, new ContactTabFragment(), false, true, mStacks, R.id.realtabcontent, false);

                    }

                } else if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.GALLERY_TAB.name())) {

                    //current tab = gallery tab

                    /*
                    1] show image slide show
                    2] display fakeFragment
                    3] call REST Gallery Images
                     */

                    isGalleryClicked = true;

                    //------------

                    //show image slide show

                    showImageSwitcher();

                    //------------

                    pushFragments(mCurrentTabTag, new FakeFragment(), false, false, mStacks, R.id.realtabcontent, false);

                    //------------

                    callGalleryImages();

                    //------------

                } else if (mCurrentTabTag.equalsIgnoreCase(TabIndexes.PROFILE_TAB.name())) {

                    //current tab = profile tab

                    mStacks.get(mCurrentTabTag).clear();

                    // The profile stack is cleared every time the tab is entered, so the session
                    // check above always runs again instead of showing a stale screen.
                    if(Utils.isValidSession(getApplicationContext())){

                        ProfileTabFragment fragment= ProfileTabFragment.newInstance(ProfileTabFragment.MyProfileModeIndexes.UPDATE_PROFILE);

                        pushFragments(mCurrentTabTag, fragment, false, true, mStacks, R.id.realtabcontent, false);

                    }else {

                        signOut();
                        setBookButtonMode();
                        pushFragments(mCurrentTabTag, new SignInFragment(), false, true, mStacks, R.id.realtabcontent, false);

                    }

                } else {

                    // Any other non-empty stack shows its top fragment again without pushing.
                    pushFragments(mCurrentTabTag, mStacks.get(mCurrentTabTag).lastElement(), false, false, mStacks, R.id.realtabcontent, false);

                }

                //---------------------------------------------------------------------------------------------

            }


        }

    };

    //--------------

    public void setBookButtonMode(){

        // BOOK mode: the next bottom-button tap starts a booking.
        mButtonMode = ButtonModeIndexes.BOOK;

        mButton.setImageResource(R.drawable.book_button_selector);

        mText.setText(R.string.book_text);

    }

    /**
     * NEXT mode: the next tap validates the selection and requests availability.
     */
    public void setNextButtonMode(){

        mButtonMode = ButtonModeIndexes.NEXT;

        mButton.setImageResource(R.drawable.next_button_selector);

        mText.setText(R.string.next_text);

    }

    /**
     * CONFIRM_BOOK looks the same as BOOK, with the same icon and label, but the tap confirms the
     * booking.
     */
    public void setConfirmBookButtonMode(){

        mButtonMode = ButtonModeIndexes.CONFIRM_BOOK;

        mButton.setImageResource(R.drawable.book_button_selector);

        mText.setText(R.string.book_text);

    }

    //--------------

    /**
     * @description : make last selected tab unselected.
     */
    public void makeTabUnselected() {

        // The guard skips the sentinel values -1 and -2, which are not child positions of the tab
        // widget.
        if (mCurrentTabIndex >= 0) {

            RelativeLayout layout = (RelativeLayout) mTabWidget.getChildAt(mCurrentTabIndex).findViewById(R.id.root_layout);

            layout.setBackgroundResource(R.drawable.transparent);

        }

    }

    /**
     * @description : make current displayed tab selected.
     */
    public void makeTabSelected() {


        // Same guard; the highlight uses the tab_selected drawable that the touch listener later
        // checks.
        if (mCurrentTabIndex >= 0) {

            RelativeLayout layout = (RelativeLayout) mTabWidget.getChildAt(mCurrentTabIndex).findViewById(R.id.root_layout);

            layout.setBackgroundResource(R.drawable.tab_selected);

        }

    }

    //--------------

    @Override
    public void onBackPressed() {

        //---------------------------------------------------------------------------------------------

        if ((mCurrentTabIndex == -1 && mTabHost.getCurrentTab() == 0)
                || (mCurrentTabTag != null && mStacks.get(mCurrentTabTag).size() == 0 && isImageSwitcherVisible())
                || (mCurrentTabIndex == -2 && mBookStack.size() == 0 && isImageSwitcherVisible())) {

            //---------------------------------------------------------------------------------------------

            super.onBackPressed();
            // super.onBackPressed ran above because the start screen, an empty tab with the
            // slideshow, or an empty booking stack with the slideshow was showing; the exit then
            // uses the framework's slide animations.
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            //---------------------------------------------------------------------------------------------

        } else {

            //---------------------------------------------------------------------------------------------

            Fragment fragment;

            // During booking, back is first passed to the top booking fragment, which must be a
            // BaseFragment for the cast.
            if (mCurrentTabIndex == -2) {

                fragment = mBookStack.lastElement();

                if (fragment != null) {

                    ((BaseFragment) fragment).onBackPressed();

                }

                //---------------------------------------------------------------------------------------------

                if (mBookStack.size() == 1) {

                    //pop booking stack

                    mBookStack.pop();

                    //-------------------------------------

                    resetBookingParameters();

                    //-------------------------------------

                    FragmentManager manager = getSupportFragmentManager();

                    //--------------

                    FragmentTransaction ft = manager.beginTransaction();

                    //--------------

                    ft.replace(R.id.realtabcontent, new FakeFragment());

                    //--------------

                    ft.commit();

                    //-------------------------------------

                    /*
                    Display image switcher space
                                     */

                    showImageSwitcher();

                    //-------------------------------------

                    /*
                    Display booking button and make button container invisible
                     */

                    setBookButtonMode();

                    mBookNow.setVisibility(View.VISIBLE);

                    mButtonContainer.setVisibility(View.INVISIBLE);

                    // Returning to the main page counts as a main page visit for tracking.
                    startTracking(DataHelper.CURRENT_SCREEN.HOTEL_MAIN_PAGE_SCREEN);

                } else {

                    //pop booking stack normally

                    popFragments(mBookStack, R.id.realtabcontent, false);

                }

            } else {

                // Outside booking, the current tab's top fragment gets the back event first; the
                // cast needs it to be a BaseFragment.
                fragment = mStacks.get(mCurrentTabTag).lastElement();

                if (fragment != null) {

                    ((BaseFragment) fragment).onBackPressed();

                }

                //---------------------------------------------------------------------------------------------

                if (mStacks.get(mCurrentTabTag).size() == 1 && !mCurrentTabTag.equalsIgnoreCase(TabIndexes.GALLERY_TAB.name())) {

                    //---------------------------------------------------------------------------------------------

                    Log.d("HotelApp", "mCurrentTabIndex = " + mCurrentTabIndex);

                    //---------------------------------------------------------------------------------------------

                    //pop tab stack

                    mStacks.get(mCurrentTabTag).pop();

                    //-------------------------------------

                    FragmentManager manager = getSupportFragmentManager();

                    //--------------

                    FragmentTransaction ft = manager.beginTransaction();

                    //--------------

                    ft.replace(R.id.realtabcontent, new FakeFragment());

                    //--------------

                    ft.commit();

                    //-------------------------------------

                    /*
                    Display image switcher space
                                     */

                    showImageSwitcher();

                    //-------------------------------------

                    /*
                    Display booking button and make button container invisible
                     */

                    setBookButtonMode();

                    mBookNow.setVisibility(View.VISIBLE);

                    mButtonContainer.setVisibility(View.INVISIBLE);

                    // Clearing the highlight makes the next touch on this tab take the reopen
                    // branch of the touch listener.
                    makeTabUnselected();

                    startTracking(DataHelper.CURRENT_SCREEN.HOTEL_MAIN_PAGE_SCREEN);

                } else if (mStacks.get(mCurrentTabTag).size() != 1 && !mCurrentTabTag.equalsIgnoreCase(TabIndexes.GALLERY_TAB.name())) {

                    //pop stack normally

                    popFragments(mStacks, R.id.realtabcontent, mCurrentTabTag, false);

                }

            }

        }

    }

    /**
     * @description : get the inserted or updated profile information and submit it to the server
     * @param loaderID : loaderID
     */
    public void callUpdateProfile(final int loaderID) {

        // Sends the profile fields that the profile screen stored in mProfileInformationArray,
        // each read at its ProfileItemIndexes ordinal.
        if (mProfileInformationArray != null) {

            // Offline, no request is made and only the connection error dialog shows.
            if (Utils.isConnected(ContainerActivity.this)) {

                //--------------

                // progress dialog
                showDialog(0);

                //--------------

                Uri uri = Uri.parse("https://api.hotel-service.example/hotels/request");

                //--------------

                Bundle params = new Bundle();

                // Request type and response format are fixed codes the server expects.
                params.putInt("rqtype", 6);

                params.putString("rsformat", "2");

                params.putString("username", mProfileInformationArray[ProfileTabFragment.ProfileItemIndexes.USERNAME_INDEX.ordinal()]);

                params.putString("password", mProfileInformationArray[ProfileTabFragment.ProfileItemIndexes.PASSWORD_INDEX.ordinal()]);

                params.putString("user_title", mProfileInformationArray[ProfileTabFragment.ProfileItemIndexes.TITLE_INDEX.ordinal()]);

                params.putString("user_first_name", mProfileInformationArray[ProfileTabFragment.ProfileItemIndexes.FIRST_NAME_INDEX.ordinal()]);

                params.putString("userlast_name", mProfileInformationArray[ProfileTabFragment.ProfileItemIndexes.LAST_NAME_INDEX.ordinal()]);

                params.putString("user_nationality", mProfileInformationArray[ProfileTabFragment.ProfileItemIndexes.NATIONALITY_INDEX.ordinal()]);

                String birthdate = null;

                // A birthdate in "dd MMM yyyy" form is sent as "yyyy-MM-dd", for example "05 Mar
                // 1990" becomes "1990-03-05"; an empty birthdate is sent as null.
                if (!Utils.isEmptyString(mProfileInformationArray[ProfileTabFragment.ProfileItemIndexes.BIRTHDATE_INDEX.ordinal()])) {

                    Date date = MyDateUtils.dateFromStringWithFormat(mProfileInformationArray[ProfileTabFragment.ProfileItemIndexes.BIRTHDATE_INDEX.ordinal()], "dd MMM yyyy", this);

                    birthdate = MyDateUtils.format(date, "yyyy-MM-dd", this);

                }

                params.putString("user_birthdate", birthdate);

                params.putString("user_country", mProfileInformationArray[ProfileTabFragment.ProfileItemIndexes.COUNTRY_INDEX.ordinal()]);

                params.putString("user_city", mProfileInformationArray[ProfileTabFragment.ProfileItemIndexes.CITY_INDEX.ordinal()]);

                params.putString("user_address", mProfileInformationArray[ProfileTabFragment.ProfileItemIndexes.ADDRESS_INDEX.ordinal()]);

                params.putString("user_tel", mProfileInformationArray[ProfileTabFragment.ProfileItemIndexes.PHONE_INDEX.ordinal()]);

                params.putString("user_email", mProfileInformationArray[ProfileTabFragment.ProfileItemIndexes.EMAIL_INDEX.ordinal()]);

                Bundle bundle = new Bundle();

                bundle.putParcelable(HomeActivity.ARGS_URI, uri);

                bundle.putParcelable(HomeActivity.ARGS_PARAMS, params);

                // restartLoader drops any earlier loader with the same id, so a new submit
                // replaces a pending one; onLoadFinished parses a user only for the update-profile
                // and join-now loader ids.
                getSupportLoaderManager().restartLoader(loaderID, bundle, this);

            } else {

                // connection error dialog
                showDialog(1);

            }

            //-------------------------------------------

        }

    }

    /**
     * @description : send a request to retrieve list of images to be displayed in the gallery activity
     */
    public void callGalleryImages() {

        // Offline, the error dialog shows and the gallery tab is unhighlighted, so touching it
        // again retries.
        if (Utils.isConnected(ContainerActivity.this)) {

            //--------------

            showDialog(0);

            //--------------

            Uri uri = Uri.parse("https://api.hotel-service.example/hotels/request?");

            //-------------

            Bundle params = new Bundle();

            params.putInt("rqtype", 5);

            params.putString("rsformat", "2");

            // The selected hotel must be set, since its id is read without a null check.
            params.putInt("hotel_code", mSelectedHotel.getHotelId());

            //-------------

            Bundle bundle = new Bundle();

            bundle.putParcelable(HomeActivity.ARGS_URI, uri);

            bundle.putParcelable(HomeActivity.ARGS_PARAMS, params);

            //-------------

            // loader 5: gallery
            getSupportLoaderManager().restartLoader(HomeActivity.LOADER_GALLERY, bundle, this);

        } else {

            showDialog(1);

            makeTabUnselected();

        }

    }

    /**
     * @description : start tracking when user choose to do an action inside the app.
     * @param mCurrentScreen : type of action required for tracking
     */
    public void startTracking(DataHelper.CURRENT_SCREEN mCurrentScreen){

        // Every screen except UNKNOWN_SCREEN is saved locally first, so visits recorded offline
        // accumulate.
        if(mCurrentScreen!= DataHelper.CURRENT_SCREEN.UNKNOWN_SCREEN){

            TrackerUtils.insertTrackingData(mCurrentScreen,this);

        }

        // When online, all stored visits are sent in one batch; they are deleted only after the
        // server answers OK in onLoadFinished.
        if(Utils.isConnected(ContainerActivity.this)){

            ArrayList<String> mTrackingScreensArray=new ArrayList<>();

            ArrayList<String> mTimeVisitedArray=new ArrayList<>();

            // The two lists are filled in step, so the n-th screen pairs with the n-th visit time.
            TrackerUtils.getAllTrackingData(mTrackingScreensArray,mTimeVisitedArray,ContainerActivity.this);

            //---

            //Perform Request Here

            //---

            Uri uri = Uri.parse("https://api.hotel-service.example/hotels/request?");

            //-------------

            Bundle params = new Bundle();

            params.putInt("rqtype", 15);

            params.putString("rsformat", "2");

            params.putStringArrayList("current_screen", mTrackingScreensArray);

            params.putStringArrayList("time_visited", mTimeVisitedArray);

            //-------------

            Bundle bundle = new Bundle();

            bundle.putParcelable(HomeActivity.ARGS_URI, uri);

            bundle.putParcelable(HomeActivity.ARGS_PARAMS, params);

            //-------------

            // loader 19: tracking
            getSupportLoaderManager().restartLoader(HomeActivity.LOADER_TRACKING, bundle, this);

        }

    }


    /**
     * Sends a device registration request when online; the loader for it is built with GET in
     * onCreateLoader.
     */
    public void callRegisterDevice(){

        if (Utils.isConnected(ContainerActivity.this)) {

            //--------------

            Uri uri = Uri.parse("https://api.hotel-service.example/hotels/request?");

            //-------------

            Bundle params = new Bundle();

            // Only request type and format are added here.
            params.putInt("rqtype", 7);

            params.putString("rsformat", "2");

            //-------------

            Bundle bundle = new Bundle();

            bundle.putParcelable(HomeActivity.ARGS_URI, uri);

            bundle.putParcelable(HomeActivity.ARGS_PARAMS, params);

            //-------------

            // loader 9: register device
            getSupportLoaderManager().restartLoader(HomeActivity.LOADER_REGISTER_DEVICE, bundle, this);

        }

    }

    //---------------------------------------------------------------------------------------------------------------------------

    @Override
    public Loader<RESTLoader.RESTResponse> onCreateLoader(int id, Bundle args) {

        // Without both the URI and the parameters bundle, null is returned and no loader is
        // created.
        Loader<RESTLoader.RESTResponse> loader = null;

        //--------------

        if (args != null && args.containsKey(HomeActivity.ARGS_URI) && args.containsKey(HomeActivity.ARGS_PARAMS)) {

            //---------------------------------------------------------------------------------------------------------

            Uri action = args.getParcelable(HomeActivity.ARGS_URI);

            Bundle params = args.getParcelable(HomeActivity.ARGS_PARAMS);

            // Device registration is the only request sent with GET; every other loader id uses
            // POST.
            if(id==HomeActivity.LOADER_REGISTER_DEVICE){

                loader = new RESTLoader(ContainerActivity.this, RESTLoader.HTTPVerb.GET, action, params);

            }else {

                loader = new RESTLoader(ContainerActivity.this, RESTLoader.HTTPVerb.POST, action, params);

            }

            //---------------------------------------------------------------------------------------------------------

        }

        return loader;

    }

    @Override
    public void onLoadFinished(Loader<RESTLoader.RESTResponse> loader, RESTLoader.RESTResponse response) {

        //-------------------------------------------------------
        if(loader.getId()!=HomeActivity.LOADER_TRACKING){


            // Every loader except tracking dismisses the progress dialog on arrival.
            dismissDialog(0);

        }

        //-------------------------------------------------------

        //check connection issues

        int responseCode = response.getCode();

        //---------

        String stringResponse = response.getData();

        // Only HTTP 200 with a non-empty body is processed; anything else ends in an error toast,
        // except for tracking, which fails silently.
        if (responseCode == 200) {

            //---------

            if (!stringResponse.equals("")) {

                //-------------------------------------------------------

                switch (loader.getId()) {

                    // update profile / log in
                    case HomeActivity.LOADER_UPDATE_PROFILE:
                    case HomeActivity.LOADER_JOIN_NOW: {

                        // A null user means the server did not accept the credentials, which leads
                        // to dialog 13.
                        User user = DataParser.parseUser(stringResponse, ContainerActivity.this);

                        //-------------

                        if (user != null) {
                            //-------------------------------------------------------

                            //set local user id to the current logged in user

                            DataParser.setLocalUserID(user.getId(), ContainerActivity.this);

                            //-------------------------------------------------------

                            callRegisterDevice();

                            //-------------------------------------------------------

                            //save user information in DB

                                /*
                                Create a DB adapter
                                 */

                            DBAdapter dbAdapter = new DBAdapter(ContainerActivity.this);

                                /*
                                Open the created db adapter
                                 */

                            dbAdapter.open();

                                /*
                                add or update the user row
                                 */

                            dbAdapter.addOrUpdateUser(user);

                                /*
                                Close User DB
                                 */

                            dbAdapter.close();

                            //-------------------------------------------------------

                            if (loader.getId()==HomeActivity.LOADER_UPDATE_PROFILE) {

                                /*
                                show profile updated dialog
                                 */

                                if(isUpdateProfile){

                                    // The update confirmation shows only when isUpdateProfile was
                                    // set before the call, and the flag is cleared after one use.
                                    showDialog(12);

                                    isUpdateProfile =false;

                                }


                            } else {

                                // profile created dialog

                                showDialog(38);

                            }

                            //-------------------------------------------------------

                        } else {
                            //-------------------------------------------------------

                            // incorrect username or password dialog

                            showDialog(13);

                            //-------------------------------------------------------
                        }

                        //-------------------------------------------------------

                        break;
                    }

                    // gallery
                    case HomeActivity.LOADER_GALLERY: {

                        // Responses are ignored unless the gallery tab asked for them; the flag is
                        // cleared whether or not images arrived.
                        if(isGalleryClicked){

                            ArrayList<String> listOfImages= DataParser.parseImageList(stringResponse);

                            // An empty image list shows a no-data toast instead of opening the
                            // gallery.
                            if(listOfImages.size()!=0){

                                Log.d("jdoe","LOADER_GALLERY");

                                goToGalleryActivity(listOfImages);

                            }else {

                                showToast(getString(R.string.no_data_text), Toast.LENGTH_LONG, true);

                            }

                            isGalleryClicked=false;

                        }

                        break;
                    }

                    // tracking
                    case HomeActivity.LOADER_TRACKING:{

                        // Stored tracking rows are deleted only when the server's answer reads OK,
                        // ignoring case; otherwise they are kept and sent again with the next
                        // batch.
                        if(DataParser.getStringResponse(stringResponse).equalsIgnoreCase("OK")){

                            TrackerUtils.deleteAllTrackingData(ContainerActivity.this);

                        }

                        //----

                        break;
                    }

                    default:
                        break;

                }

            } else {

                // An empty body still leaves the profile loaders with a dismiss, then an internal
                // error toast for every loader but tracking.
                if (loader.getId() == HomeActivity.LOADER_UPDATE_PROFILE || loader.getId() == HomeActivity.LOADER_JOIN_NOW) {

                    dismissDialog(0);

                }

                //---------

                if(loader.getId()!=HomeActivity.LOADER_TRACKING){

                    showToast(getString(R.string.internal_error_text), Toast.LENGTH_LONG, true);

                }

            }

            //---------

        } else {

            // Non-200 responses take the same error path as empty bodies.
            if (loader.getId() == HomeActivity.LOADER_UPDATE_PROFILE || loader.getId() == HomeActivity.LOADER_JOIN_NOW) {

                dismissDialog(0);

            }

            //---------

            if(loader.getId()!=HomeActivity.LOADER_TRACKING) {

                showToast(getString(R.string.internal_error_text), Toast.LENGTH_LONG, true);

            }

        }

    }

    /**
     * No loader data is held here, so a reset needs no cleanup.
     */
    @Override
    public void onLoaderReset(Loader<RESTLoader.RESTResponse> loader) {
    }

    //---------------------------------------------------------------------------------------------------------------------------

    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            // Mail broadcasts go to checkIntentState, which decides between refreshing the mail
            // tab and prompting.
            if (intent.getAction().equals("com.hotel.citypremiere.DISPLAY_MAIL")) {

                checkIntentState(intent);

            }else if(intent.getAction().equals("com.hotel.citypremiere.REGISTER_DEVICE")) {

                callRegisterDevice();

            }

        }

    };

    /**
     * Clears both the in-memory user and the stored sign-in state: last login date, local user id
     * set to -1, and the signed-in flag.
     */
    public void signOut() {

        //--------------

        //reset the current user

        DataHelper.getInstance().setmUser(null);

        //--------------

        //---reset log in params---

        //clear last login date

        DataParser.setLastLoginDate(null, ContainerActivity.this);

        //set user id to -1

        DataParser.setLocalUserID(-1, ContainerActivity.this);

        //make the log in check false

        DataParser.setIsSignedIn(false, ContainerActivity.this);

    }

    /**
     * Returns the listener last set through setDataUpdateListener, or null if none was set.
     */
    public DataUpdateListener getDataUpdateListener() {
        return dataUpdateListener;
    }

    public void setDataUpdateListener(DataUpdateListener dataUpdateListener) {
        this.dataUpdateListener = dataUpdateListener;
    }

    /**
     * The selected hotel can change during the activity's life when a mail arrives for another
     * hotel.
     */
    public Hotel getmSelectedHotel() {
        return mSelectedHotel;
    }

    public void setmSelectedHotel(Hotel mSelectedHotel) {
        this.mSelectedHotel = mSelectedHotel;
    }

    /**
     * TabHost fires tabChangeListener only when the position actually changes.
     */
    public void setCurrentTab(int tabPosition) {
        mTabHost.setCurrentTab(tabPosition);
    }

    /**
     * Reads the tag straight from TabHost, which can differ from mCurrentTabTag while booking or
     * before a tab is chosen.
     */
    public String getCurrentTabTag() {
        return mTabHost.getCurrentTabTag();
    }

    public TabHost getmTabHost() {
        return mTabHost;
    }

    public void setmTabHost(TabHost mTabHost) {
        this.mTabHost = mTabHost;
    }

    public HorizontalScrollView getmScrollView() {
        return mScrollView;
    }

    public void setmScrollView(HorizontalScrollView mScrollView) {
        this.mScrollView = mScrollView;
    }

    /**
     * Width in pixels of one tab indicator, as computed in onCreate.
     */
    public int getmTabIndicatorWidth() {
        return mTabIndicatorWidth;
    }

    public void setmTabIndicatorWidth(int mTabIndicatorWidth) {
        this.mTabIndicatorWidth = mTabIndicatorWidth;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Opens the mail tab for a mail noticed while the gallery was open; onActivityResult sets
        // the flag before onResume runs.
        if (mReturningWithResult) {

            //-----
            // a new mail notification was handled while returning
            // from the gallery, open the mail tab
            //-----

            setCurrentTab(TabIndexes.MAIL_TAB.ordinal());

        }

        // The flag is cleared on every resume, so the redirect happens at most once per gallery
        // return.
        mReturningWithResult = false;

    }

    @Override
    protected void onDestroy() {

        //----------------------

        mHandler.removeCallbacks(mUpdateTimeTask);

        // The repost chain is stopped first so no slideshow step runs against a destroyed
        // activity.
        mImageIndex = 0;

        // The mail receiver registered in onCreate goes with the activity.
        unregisterReceiver(mHandleMessageReceiver);

        //======================

        super.onDestroy();

    }

}
