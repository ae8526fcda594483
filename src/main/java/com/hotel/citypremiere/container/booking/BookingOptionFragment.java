/*
 * Drives one tab of the booking flow: a list of room availabilities with a confirm button footer,
 * backed by BookingOptionAdapter, plus the guest and payment details of the booking room at this
 * tab's index. The parent BookingMainFragment must be set before use, because it supplies the
 * booking room list (indexed by optionId's ordinal) and performs confirmation. Row actions from
 * the adapter call back here to open a rate-info popup, to open single-choice dialogs that write a
 * chosen title, card or expiry into that booking room, or to prefill it from the stored user.
 * After each of these the list is refreshed.
 */
package com.hotel.citypremiere.container.booking;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hotel.citypremiere.ContainerActivity;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.adapter.BookingOptionAdapter;
import com.hotel.citypremiere.adapter.SingleChoiceListAdapter;
import com.hotel.citypremiere.api.DataFilter;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.database.DBAdapter;
import com.hotel.citypremiere.models.AvailableRoom;
import com.hotel.citypremiere.models.BookingRoom;
import com.hotel.citypremiere.models.User;
import com.hotel.citypremiere.utils.MyDateUtils;
import com.hotel.citypremiere.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookingOptionFragment extends Fragment {

    /**
     * Names the booking-room field a single-choice dialog edits; showSingleChoiceDialog switches
     * on it twice, first to find the current value and then to store the picked one.
     */
    public enum SingleChoiceBookingOptionIndexes {
        SINGLE_CHOICE_TITLE_LIST, // 0
        SINGLE_CHOICE_CREDIT_CARD, // 1
        SINGLE_CHOICE_EXPIRY_MONTH, // 2
        SINGLE_CHOICE_EXPIRY_YEAR // 3
    }

    /**
     * Defaults to the first tab; its ordinal picks the booking room from the parent's list, and
     * only OPTION_1 puts the adapter in its scroll-view mode.
     */
    protected ContainerActivity.TabOptionIndexes optionId = ContainerActivity.TabOptionIndexes.OPTION_1;
    private BookingMainFragment callerMainFragment;
    BookingOptionAdapter mAdapter;
    public ContainerActivity mActivity;
    /**
     * Map from string keys to room lists; this same instance is handed to the adapter when the
     * view is built.
     */
    private Map<String, ArrayList<AvailableRoom>> availabilities = new HashMap<String, ArrayList<AvailableRoom>>();
    /**
     * Tag shared with RateInfoFragment so the popup can be found, replaced or removed by either
     * fragment.
     */
    public static final String POPUP_FRAGMENT = "POPUP_FRAGMENT";
    ListView mListView;
    /**
     * Built on first use and then reused; each call installs a new adapter and click listener on
     * it.
     */
    Dialog mSingleChoiceDialog;
    protected AvailableRoom mCurrentSelectedRoomRate = null;
    protected int mSelectedHeaderIndex = 0;
    protected boolean showMore = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (ContainerActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listview_button, container, false);

        mListView = (ListView) view.findViewById(R.id.listView);

        boolean isAddScrollViewAdapter = false;
        // Only the first tab gets the scroll-view adapter mode; every other option passes false.
        if (optionId == ContainerActivity.TabOptionIndexes.OPTION_1) {
            isAddScrollViewAdapter = true;
        } else {
            isAddScrollViewAdapter = false;
        }

        // add footer view to list
        LinearLayout footerView = new LinearLayout(mActivity);
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        AbsListView.LayoutParams cardBtnsLinearLayoutLP = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(cardBtnsLinearLayoutLP);

        LayoutInflater inflater1 = mActivity.getLayoutInflater();
        View view1 = inflater1.inflate(R.layout.confirm_button, footerView, true);
        Button confirmButton = (Button) view1.findViewById(R.id.confirmButton);
        confirmButton.setTypeface(Utils.getHelveticaLightFont(mActivity));
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirmation is handled by the parent fragment, so setCallerMainFragment must
                // have been called before the user can tap.
                callerMainFragment.confirmBookings();
            }
        });

        // The footer is added before setAdapter, which older platform versions require for list
        // footers to appear.
        mListView.addFooterView(footerView, null, true);

        mAdapter = new BookingOptionAdapter(mActivity, availabilities, this, isAddScrollViewAdapter);
        mListView.setAdapter(mAdapter);
        // Together with setItemsCanFocus, lets focusable widgets inside rows receive focus.
        mListView.setDescendantFocusability(ListView.FOCUS_BEFORE_DESCENDANTS);
        mListView.setItemsCanFocus(true);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so it works on the same map instance the adapter already holds.
        DataFilter.putPreferredRoomCodeOnTop(availabilities);

    }

    @Override
    public void onStart() {
        FragmentManager fragmentManager = getFragmentManager();
        // Removes any popup left from an earlier session before the fragment becomes visible;
        // commitAllowingStateLoss avoids the exception a plain commit throws once state has been
        // saved.
        Fragment currFragment = fragmentManager.findFragmentByTag(POPUP_FRAGMENT);
        if (currFragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(currFragment);
            ft.commitAllowingStateLoss();
        }
        super.onStart();
    }

    public void showRateInfoPopup(AvailableRoom availability) {

        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // Removing the old popup and adding the new one share one transaction, so a single
        // fragment stays under the tag.
        Fragment currFragment = fragmentManager.findFragmentByTag(POPUP_FRAGMENT);
        if (currFragment != null) {
            ft.remove(currFragment);
        }

        ft.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        RateInfoFragment rateInfoFragment = new RateInfoFragment();
        rateInfoFragment.setmAvailability(availability);
        ft.add(R.id.fragment_option_content, rateInfoFragment, POPUP_FRAGMENT);
        // The back stack entry lets the back button pop the popup.
        ft.addToBackStack(null);
        ft.commit();
    }

    public void showSingleChoiceDialog(final SingleChoiceBookingOptionIndexes choiceIndex, final String[] items_) {
        if (mSingleChoiceDialog == null) {
            mSingleChoiceDialog = new Dialog(mActivity, R.style.FullHeightDialog);
            mSingleChoiceDialog.setContentView(R.layout.custom_single_choice_dialog);
            mSingleChoiceDialog.setCancelable(true);
        }

        // The parent list must hold an entry at this tab's ordinal.
        final BookingRoom bookingRoom_ = callerMainFragment.getBookingRooms().get(optionId.ordinal());

        // The current value is passed to the list adapter to mark the existing choice; it stays
        // empty when no card is set.
        String curr = "";
        switch (choiceIndex) {
            case SINGLE_CHOICE_TITLE_LIST:
                curr = bookingRoom_.getUser_title();
                bookingRoom_.setUser_title(curr);
                break;
            case SINGLE_CHOICE_CREDIT_CARD:
                if (bookingRoom_.getCreditCard() != null) {
                    curr = bookingRoom_.getCreditCard().getName();
                }
                break;
            case SINGLE_CHOICE_EXPIRY_MONTH:
                curr = bookingRoom_.getExpiryMonth();
                break;
            case SINGLE_CHOICE_EXPIRY_YEAR:
                curr = bookingRoom_.getExpiryYear();
                break;
            default:
                break;
        }

        ListView lv = (ListView) mSingleChoiceDialog.findViewById(R.id.listView);
        SingleChoiceListAdapter adapter = new SingleChoiceListAdapter(mActivity, items_, curr);
        lv.setAdapter(adapter);
        // The listener captures this call's choiceIndex, items and booking room, so reopening the
        // dialog for another field replaces it.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                switch (choiceIndex) {
                    case SINGLE_CHOICE_TITLE_LIST:
                        String selectedTitle = items_[position];
                        // Chained replacements turn the displayed Arabic title into the stored
                        // title string; a title with no match is stored unchanged.
                        String user_title = selectedTitle.replace("السيدة", "Mrs").replace("السيد", "MR").replace("السيد", "Ms").replace("الآنسة", "Miss");
                        bookingRoom_.setUser_title(user_title);
                        break;
                    case SINGLE_CHOICE_CREDIT_CARD:
                        // The position indexes DataHelper's card list directly, so items_ must
                        // list the cards in that same order.
                        bookingRoom_.setCreditCard(DataHelper.getInstance().getCreditCardsList().get(position));
                        break;
                    case SINGLE_CHOICE_EXPIRY_MONTH:
                        bookingRoom_.setExpiryMonth(items_[position]);
                        // The expiry is recomputed from both parts whenever the month or the year
                        // changes, even if the other part is not yet set.
                        bookingRoom_.setExpiry(MyDateUtils.getDateForExpiryCreditCard(bookingRoom_.getExpiryMonth(), bookingRoom_.getExpiryYear()));
                        break;
                    case SINGLE_CHOICE_EXPIRY_YEAR:
                        bookingRoom_.setExpiryYear(items_[position]);
                        bookingRoom_.setExpiry(MyDateUtils.getDateForExpiryCreditCard(bookingRoom_.getExpiryMonth(), bookingRoom_.getExpiryYear()));
                        break;
                    default:
                        break;
                }
                // Refreshes the rows so the new value shows before the dialog closes.
                mAdapter.notifyDataSetChanged();
                mSingleChoiceDialog.dismiss();
            }
        });
        mSingleChoiceDialog.show();
    }

    public void fillDataFromContactBook() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Request code 10 goes through the activity, so the result arrives at the activity's
        // onActivityResult, not at this fragment's empty one.
        mActivity.startActivityForResult(intent, 10);
    }

    public void fillDataFromPersonalInformation() {
        BookingRoom bookingRoom_ = callerMainFragment.getBookingRooms().get(optionId.ordinal());

        User myFillingUser = null;
        DBAdapter dbAdapter = new DBAdapter(mActivity);
        dbAdapter.open();
        // Reads only the local user row with key 1; if it is absent or the cursor is empty, the
        // booking room is left unchanged but the list still refreshes.
        if (dbAdapter.userExistsByIdKey(1)) {
            Cursor cursorUser = dbAdapter.getUserByIdKey(1);
            if (cursorUser.moveToFirst()) {
                myFillingUser = new User(cursorUser);
            }
            cursorUser.close();
        }
        dbAdapter.close();

        if (myFillingUser != null) {
            bookingRoom_.setUser_title(myFillingUser.getUser_title());
            bookingRoom_.setMobile_number(myFillingUser.getTel());
            bookingRoom_.setCity(myFillingUser.getCity());
            bookingRoom_.setCountry(myFillingUser.getCountry());
            String email = myFillingUser.getEmail();
            if (email.length() > 0 && email.endsWith(" ")) {
                email = email.replaceAll(" ", "");
            }
            bookingRoom_.setFirstName(myFillingUser.getFirstName());
            bookingRoom_.setLastName(myFillingUser.getLastName());
            bookingRoom_.setEmail_address(email);
        }
        mAdapter.notifyDataSetChanged();
    }

    public ContainerActivity.TabOptionIndexes getOptionId() {
        return optionId;
    }

    public void setOptionId(ContainerActivity.TabOptionIndexes optionId) {
        this.optionId = optionId;
    }

    public BookingMainFragment getCallerMainFragment() {
        return callerMainFragment;
    }

    public void setCallerMainFragment(BookingMainFragment callerMainFragment) {
        this.callerMainFragment = callerMainFragment;
    }

    public BookingOptionAdapter getmAdapter() {
        return mAdapter;
    }

    public void setmAdapter(BookingOptionAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public int getmSelectedHeaderIndex() {
        return mSelectedHeaderIndex;
    }

    public void setmSelectedHeaderIndex(int mSelectedHeaderIndex) {
        this.mSelectedHeaderIndex = mSelectedHeaderIndex;
    }

    public void onBackPressed() {
    }

    public Map<String, ArrayList<AvailableRoom>> getAvailabilities() {
        return availabilities;
    }

    public void setAvailabilities(Map<String, ArrayList<AvailableRoom>> availabilities) {
        this.availabilities = availabilities;
    }

    public AvailableRoom getmCurrentSelectedRoomRate() {
        return mCurrentSelectedRoomRate;
    }

    public void setmCurrentSelectedRoomRate(AvailableRoom mCurrentSelectedRoomRate) {
        this.mCurrentSelectedRoomRate = mCurrentSelectedRoomRate;
    }
}
