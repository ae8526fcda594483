/*
 * Lets the user choose check-in and check-out dates, a room count from one to three, and adults
 * and children per room, then posts an availability request and opens the booking form once every
 * requested room has offers. The choices live in fields: checkinDate, checkoutDate,
 * selectedRoomNumberItem and bookingRooms. Both dialog callbacks change these fields and then call
 * notifyDataSetChanged on the list adapter, which is handed this fragment. The continue button
 * calls callAvailabilityRequest, which restarts a loader. onCreateLoader then builds a JSON POST
 * RESTLoader, and onLoadFinished attaches the room offers to bookingRooms before calling
 * goToBookingMainFragment. Calendar dialog state is saved under one key in onSaveInstanceState and
 * restored from the Bundle kept in onCreate.
 */
package com.hotel.citypremiere.container.booking;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hotel.citypremiere.HomeActivity;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.adapter.AvailabilityListAdapter;
import com.hotel.citypremiere.adapter.SingleChoiceListAdapter;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.api.DataParser;
import com.hotel.citypremiere.api.RESTLoader;
import com.hotel.citypremiere.container.BaseFragment;
import com.hotel.citypremiere.models.BookingAvailability;
import com.hotel.citypremiere.models.BookingRoom;
import com.hotel.citypremiere.utils.MyDateUtils;
import com.hotel.citypremiere.utils.Utils;
import com.hotel.citypremiere.widget.caldroid.CaldroidFragment;
import com.hotel.citypremiere.widget.caldroid.CaldroidListener;
import com.hotel.citypremiere.widget.caldroid.CaldroidSampleCustomFragment;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AvailabilityFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse> {

	private ListView mListView;
	private AvailabilityListAdapter mAdapter;
	private Button mContinueButton;
	/**
	 * These choice lists are passed through Integer.parseInt by the picker click handler and by
	 * callers of getSelectedRoomText, so every entry must be a numeric string. The largest room
	 * count, 3, matches the three BookingRoom entries seeded in onCreate.
	 */
	public String[] numberOfRoomsItems = {"1", "2","3"};
	public String[] numberOfAdultsItems = {"1","2"};
	public String[] numberOfChildrenItems = {"0", "1", "2"};
	/**
	 * Holds a position in numberOfRoomsItems, not a count. Position 0 means "1" room and position
	 * 2 means "3" rooms.
	 */
	private int selectedRoomNumberItem = 0;
	/**
	 * Created on first use and then reused by every picker. Each call to showSingleChoiceDialog
	 * replaces only its list adapter and click listener.
	 */
	Dialog mSingleChoiceDialog;
	/**
	 * The constant picks which field a picker reads and writes. The ROOMn constants map to
	 * bookingRooms index n-1.
	 */
	public enum SingleChoiceAvailabilityIndexes {SINGLE_CHOICE_ROOM_NUMBER, SINGLE_CHOICE_ROOM1_ADULTS_NUMBER, SINGLE_CHOICE_ROOM1_CHILDREN_NUMBER, SINGLE_CHOICE_ROOM2_ADULTS_NUMBER, SINGLE_CHOICE_ROOM2_CHILDREN_NUMBER, SINGLE_CHOICE_ROOM3_ADULTS_NUMBER, SINGLE_CHOICE_ROOM3_CHILDREN_NUMBER};
	public DataHelper mDataHelper;
	Date checkinDate, checkoutDate;
    /**
     * The savedInstanceState from onCreate, kept so that showDatePickerDialog can restore a
     * calendar dialog that was open before recreation. It stays null on a fresh start.
     */
    Bundle state = null;
	/**
	 * Written only by onLoadFinished. It is true only when every parsed availability entry had at
	 * least one room offer.
	 */
	private boolean isAvailable = false;
	/**
	 * Holds one entry per possible room. The request and the booking form use only the first N
	 * entries, where N is the chosen room count.
	 */
	ArrayList<BookingRoom> bookingRooms = new ArrayList<BookingRoom>();
	ArrayList<BookingAvailability> bookingAvailabilityList = new ArrayList<BookingAvailability>();
	
	/**
	 * Tells the calendar listener which date the open dialog edits. It is read when a date is
	 * tapped, so showDatePickerDialog must set it before showing the dialog.
	 */
	int mDatePickerMode = DATE_PICKER_CHECKIN_MODE;
	public static final int DATE_PICKER_CHECKIN_MODE = 1;
	public static final int DATE_PICKER_CHECKOUT_MODE = 2;
	private CaldroidFragment dialogCaldroidFragment;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		state = savedInstanceState;
		mDataHelper = DataHelper.getInstance();
		// The size check keeps rooms that are already present, for example ones passed in through
		// setBookingRooms before the fragment was created, instead of adding three more.
		if(bookingRooms.size() ==0){
			bookingRooms.add(new BookingRoom(1,0));
			bookingRooms.add(new BookingRoom(1,0));
			bookingRooms.add(new BookingRoom(1,0));
		}

		// With no date supplied, the stay defaults to one night starting today, with check-out one
		// day after check-in.
		if(checkinDate == null){
			checkinDate = new Date();
			checkoutDate = MyDateUtils.addDaysToDate(checkinDate, 1);
		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.listview_button, container, false);
		// The keyboard stays hidden on entry, and the window resizes rather than pans when the
		// keyboard does appear.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		mContinueButton = (Button) v.findViewById(R.id.continue_button);
		mContinueButton.setVisibility(View.VISIBLE);
		mContinueButton.setTypeface(Utils.getHelveticaLightFont(mActivity));
		mListView = (ListView) v.findViewById(R.id.listView);
		mAdapter = new AvailabilityListAdapter(mActivity, this);
		mListView.setAdapter(mAdapter);
		// A transparent selector means tapping a row shows no highlight.
		mListView.setSelector(R.drawable.transparent);

        return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity.startTracking(DataHelper.CURRENT_SCREEN.BOOKING_AVAILABILITY_SCREEN);

		// Takes the city from the activity's hotel only when no city has been chosen yet. This
		// lets the equalsIgnoreCase check below compare against that city.
		if(mDataHelper.getSelectedCity() == null && mActivity.mSelectedHotel!=null){
			Log.e("hotelllll",mActivity.mSelectedHotel.getHotelCity().toString());
			mDataHelper.setSelectedCity(mActivity.mSelectedHotel.getHotelCity());
		}
		// The hotel is taken from the activity only when it has one, no hotel ID is set yet and the
		// selected city is the hotel's own city.
		if(mDataHelper.getSelectedHotelID() == null && mActivity.mSelectedHotel != null && mDataHelper.getSelectedCity().equalsIgnoreCase(mActivity.mSelectedHotel.getHotelCity())){
			Log.e("hotelllll22222222",""+mActivity.mSelectedHotel.getHotelId());
			mDataHelper.setSelectedHotelName(mActivity.mSelectedHotel.getHotelName()+" "+mActivity.mSelectedHotel.getHotelCity());
			mDataHelper.setSelectedHotelID(""+mActivity.mSelectedHotel.getHotelId());
		}


		// The request goes out only when city, hotel and room type are all chosen. Otherwise
		// dialog 25 is shown.
		mContinueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mDataHelper.getSelectedCity()!=null && mDataHelper.getSelectedHotelID()!=null && mDataHelper.getSelectedRoomTypeCode()!=null){
					callAvailabilityRequest();
				}else{
					// booking details are incomplete
					mActivity.showDialog(25);
				}
			}
		});
	}

	/**
	 * selectedIndex is an ordinal of CurrentCityHotelRoomsIndexes. The hotel list needs a chosen
	 * city and the room-type list needs a chosen hotel, otherwise a toast is shown and nothing is
	 * pushed. For example, asking for HOTELS_MODE with no city only shows the toast.
	 */
	public void goToBookingCityHotelsRoomsFragment(int selectedIndex){
		BookingCityHotelsRoomsFragment.CurrentCityHotelRoomsIndexes currentIndex = BookingCityHotelsRoomsFragment.CurrentCityHotelRoomsIndexes.values()[selectedIndex];
		if (currentIndex == BookingCityHotelsRoomsFragment.CurrentCityHotelRoomsIndexes.HOTELS_MODE && mDataHelper.getSelectedCity()==null ) {
			mActivity.showToast(getString(R.string.please_select_a_city_text), Toast.LENGTH_LONG, true);
		}else if(currentIndex == BookingCityHotelsRoomsFragment.CurrentCityHotelRoomsIndexes.ROOM_TYPES_MODE && mDataHelper.getSelectedHotelID()==null){
			mActivity.showToast(getString(R.string.please_select_a_hotel_text), Toast.LENGTH_LONG, true);
		}else{
			BookingCityHotelsRoomsFragment cityHotelsRoomsFragment =new BookingCityHotelsRoomsFragment();
			cityHotelsRoomsFragment.setCurrentMode(currentIndex);
			mActivity.pushFragments(cityHotelsRoomsFragment, true, true, mActivity.mBookStack, R.id.realtabcontent, false);
		}
	}
	/**
	 * Hands the dates, the room count and this same bookingRooms list, carrying the offers
	 * attached in onLoadFinished, to BookingMainFragment, then pushes it onto the booking stack.
	 */
	public void goToBookingMainFragment(){

		BookingMainFragment mBookingMainFragment =new BookingMainFragment();
		mBookingMainFragment.setCheckinDate(checkinDate);
		mBookingMainFragment.setCheckoutDate(checkoutDate);
		// Converts the chosen text to a number. For example, position 1 gives "2", which parses to
		// 2.
		mBookingMainFragment.setNumberOfRooms(Integer.parseInt(getSelectedRoomText()));
		mBookingMainFragment.setBookingRooms(bookingRooms);
		mActivity.setConfirmBookButtonMode();
		mActivity.pushFragments(mBookingMainFragment, true, true, mActivity.mBookStack, R.id.realtabcontent, true);


	}

	/**
	 * The current value is worked out first so the list adapter can mark it. For the room count it
	 * is the item text at the stored position; for a person count it is the room's current number
	 * as a string, such as "1" adults.
	 */
	public void showSingleChoiceDialog(final SingleChoiceAvailabilityIndexes singleChoiceIndex,final String[] itemsList) {
		if (mSingleChoiceDialog == null) {
			mSingleChoiceDialog = new Dialog(mActivity,R.style.FullHeightDialog);
			mSingleChoiceDialog.setContentView(R.layout.custom_single_choice_dialog);
			mSingleChoiceDialog.setCancelable(true);
		}
		String selectedValue = "";
		switch (singleChoiceIndex) {
			case SINGLE_CHOICE_ROOM_NUMBER:
				// Indexing itemsList by the stored position assumes the caller passes
				// numberOfRoomsItems for this picker.
				selectedValue = itemsList[selectedRoomNumberItem];
				break;
			case SINGLE_CHOICE_ROOM1_ADULTS_NUMBER:
				selectedValue =  String.valueOf(bookingRooms.get(0).getAdults());
				break;
			case SINGLE_CHOICE_ROOM1_CHILDREN_NUMBER:
				selectedValue =  String.valueOf(bookingRooms.get(0).getChildren());
				break;
			case SINGLE_CHOICE_ROOM2_ADULTS_NUMBER:
				selectedValue =  String.valueOf(bookingRooms.get(1).getAdults());
				break;
			case SINGLE_CHOICE_ROOM2_CHILDREN_NUMBER:
				selectedValue =  String.valueOf(bookingRooms.get(1).getChildren());
				break;
			case SINGLE_CHOICE_ROOM3_ADULTS_NUMBER:
				selectedValue =  String.valueOf(bookingRooms.get(2).getAdults());
				break;
			case SINGLE_CHOICE_ROOM3_CHILDREN_NUMBER:
				selectedValue =  String.valueOf(bookingRooms.get(2).getChildren());
				break;
			default:
				break;
		}
		ListView listView = (ListView) mSingleChoiceDialog.findViewById(R.id.listView);
		listView.setAdapter(new SingleChoiceListAdapter(mActivity, itemsList, selectedValue));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				switch (singleChoiceIndex) {
					case SINGLE_CHOICE_ROOM_NUMBER:
						selectedRoomNumberItem = pos;
						break;
					case SINGLE_CHOICE_ROOM1_ADULTS_NUMBER:
								bookingRooms.get(0).setAdults(Integer.parseInt(itemsList[pos]));
						break;
					case SINGLE_CHOICE_ROOM1_CHILDREN_NUMBER:
								bookingRooms.get(0).setChildren(Integer.parseInt(itemsList[pos]));
						break;
					case SINGLE_CHOICE_ROOM2_ADULTS_NUMBER:
								bookingRooms.get(1).setAdults(Integer.parseInt(itemsList[pos]));
						break;
					case SINGLE_CHOICE_ROOM2_CHILDREN_NUMBER:
								bookingRooms.get(1).setChildren(Integer.parseInt(itemsList[pos]));
						break;
					case SINGLE_CHOICE_ROOM3_ADULTS_NUMBER:
								bookingRooms.get(2).setAdults(Integer.parseInt(itemsList[pos]));
						break;
					case SINGLE_CHOICE_ROOM3_CHILDREN_NUMBER:
								bookingRooms.get(2).setChildren(Integer.parseInt(itemsList[pos]));
						break;

					default:
						break;
				}
				// Refreshes the list so it shows the new value before the dialog closes.
				mAdapter.notifyDataSetChanged();
				mSingleChoiceDialog.dismiss();
			}
		});

		mSingleChoiceDialog.show();
	}

	/**
	 * Opens a Caldroid calendar in check-in or check-out mode. In check-in mode value becomes the
	 * new check-in date before the dialog opens; in check-out mode value is not used and the
	 * current check-out date is preselected.
	 */
	public void showDatePickerDialog(Date value, int mode){
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
			    				// Picking a check-in date always resets check-out to the following
			    				// day, discarding any check-out chosen earlier. Picking a
			    				// check-out date leaves check-in unchanged.
			    				if(mDatePickerMode == DATE_PICKER_CHECKIN_MODE){
									checkinDate = date;
									checkoutDate = MyDateUtils.addDaysToDate(checkinDate, 1);
								}else if(mDatePickerMode == DATE_PICKER_CHECKOUT_MODE){
									checkoutDate = date;
								}

								mAdapter.notifyDataSetChanged();
								if (dialogCaldroidFragment != null){
									dialogCaldroidFragment.dismiss();
								}
			}

			@Override
			public void onChangeMonth(int month, int year) {
			}

			@Override
			public void onLongClickDate(Date date, View view) {
			}

			@Override
			public void onCaldroidViewCreated() {
			}

		};
		// A new calendar fragment is made on each call. The field keeps it so the listener can
		// dismiss it and onSaveInstanceState can save its state.
		dialogCaldroidFragment = new CaldroidSampleCustomFragment();
		mDatePickerMode = mode;
		String tag = "";
		// Only in check-in mode is the passed value taken as the new check-in date; in check-out
		// mode the value is ignored.
		if(mDatePickerMode == DATE_PICKER_CHECKIN_MODE){
			checkinDate = value;
			// Set date
			dialogCaldroidFragment.setSelectedDates(checkinDate, checkinDate);
			tag = "CHECK_IN";
		}else{
			dialogCaldroidFragment.setSelectedDates(checkoutDate, checkoutDate);
			tag = "CHECK_OUT";
		}

		dialogCaldroidFragment.setCaldroidListener(listener);
		// Restore states from saved state
		if (state != null) {
			dialogCaldroidFragment.restoreDialogStatesFromKey(mActivity.getSupportFragmentManager(), state, "DIALOG_CALDROID_SAVED_STATE", tag);
			if(dialogCaldroidFragment.getArguments() == null){
				dialogCaldroidFragment.setArguments(new Bundle());
			}
		} else {
			Bundle args = new Bundle();
			Calendar startCal = Calendar.getInstance();
			if(mDatePickerMode == DATE_PICKER_CHECKIN_MODE){
				startCal.setTime(checkinDate);
			}else{
				startCal.setTime(checkoutDate);
			}
			// Calendar.MONTH counts from zero, so a date in March gives 2 + 1 = 3.
			args.putInt("month", startCal.get(Calendar.MONTH) + 1); // January = 1
			args.putInt("year", startCal.get(Calendar.YEAR));
			dialogCaldroidFragment.setArguments(args);
		}
		dialogCaldroidFragment.show(mActivity.getSupportFragmentManager(), tag);

	}
	/**
	 * Builds and starts the availability POST. Room occupancy goes in as a JSON body and the other
	 * fields go in as loader parameters. With no connection only dialog 1 is shown.
	 */
	public void callAvailabilityRequest(){
		if(Utils.isConnected(mActivity)){
			// progress dialog
			mActivity.showDialog(0);

			String urlPathParams = "/hotels/request?";

			Uri uri = Uri.parse(String.format("https://apps.booking-service.example%s", urlPathParams));
			// For the Arabic locale the only change to the request is lang=ar added to the query
			// part.
			if(Utils.getParam(mActivity, "locale").equals("ar")){
				uri = Uri.parse(String.format("https://apps.booking-service.example%s", urlPathParams+"&lang=ar"));
			}


			Bundle loaderParams = new Bundle();

			loaderParams.putInt("rqtype", 16);
			loaderParams.putString("rsformat", "2");
			// The continue button has already checked that the hotel ID is non-null. The ID is
			// stored as a string and sent as an int.
			loaderParams.putInt("hotel_code", Integer.parseInt(mDataHelper.getSelectedHotelID()));
			String checkin = null, checkout = null;
			// Each date is formatted as dd/MM/yyyy, so for example the 5th of March becomes
			// "05/03/yyyy" with the year filled in. A null date is sent as null.
			if(checkinDate != null){
				checkin = MyDateUtils.format(checkinDate, "dd/MM/yyyy", mActivity);
			}

			if(checkoutDate != null){
				checkout = MyDateUtils.format(checkoutDate, "dd/MM/yyyy", mActivity);
			}
			loaderParams.putString("arrival_date", checkin);
			loaderParams.putString("departure_date", checkout);


			// Only the first roomNumber entries are sent. For example, two rooms with 2 adults and
			// 1 child, then 1 adult and 0 children, give
			// [{"adults":2,"children":1},{"adults":1,"children":0}].
			int roomNumber = Integer.parseInt(getSelectedRoomText());

			JsonArray roomsJsonArray = new JsonArray();
			for (int i = 0; i < roomNumber; i++) {
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("adults", bookingRooms.get(i).getAdults());
				jsonObject.addProperty("children", bookingRooms.get(i).getChildren());
				roomsJsonArray.add(jsonObject);
			}
			Gson gson = new Gson();
			String jsonRoomsString = gson.toJson(roomsJsonArray);
			loaderParams.putString(RESTLoader.JSON_POST_BODY, jsonRoomsString);
			Log.d("citypremiere", "string json is: "+jsonRoomsString);


			Bundle args = new Bundle();
			args.putParcelable(HomeActivity.ARGS_URI, uri);
			args.putParcelable(HomeActivity.ARGS_PARAMS, loaderParams);

			// Restart the availability request loader
			mActivity.getSupportLoaderManager().restartLoader(HomeActivity.LOADER_CHECK_AVAILABILITY, args, this);
		}else{
			// no internet connection dialog
			mActivity.showDialog(1);
		}

	}
	/**
	 * With Loaders
	 **/
	@Override
	public Loader<RESTLoader.RESTResponse> onCreateLoader(int id, Bundle args) {
		// Returns null when the arguments lack either the URI or the parameter Bundle.
		if (args != null && args.containsKey(HomeActivity.ARGS_URI) && args.containsKey(HomeActivity.ARGS_PARAMS)) {
			Uri action = args.getParcelable(HomeActivity.ARGS_URI);
			Bundle loaderParams = args.getParcelable(HomeActivity.ARGS_PARAMS);

            return new RESTLoader(mActivity, RESTLoader.HTTPVerb.POST_JSON, action, loaderParams);
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<RESTLoader.RESTResponse> loader, RESTLoader.RESTResponse response) {
		// Hide progress dialog
		mActivity.dismissDialog(0);

		// Any status other than 200, or an empty body, leads to the generic availability error
		// toast.
		int statusCode = response.getCode();
		String responseBody = response.getData();
		Log.d("citypremierejson", "string json is: "+responseBody);
		if (statusCode == HttpURLConnection.HTTP_OK && !responseBody.equals("")) {
			switch (loader.getId()) {
			case HomeActivity.LOADER_CHECK_AVAILABILITY:
				// Parsed entries are matched to bookingRooms by position, entry i to room i. If
				// any entry has no offers, isAvailable becomes false, the offers already set on
				// earlier rooms are cleared and the loop stops. For example, with three entries
				// where the second is empty, room 0's offers are set, then cleared, and room 2 is
				// never touched. An empty parsed list also counts as unavailable.
				bookingAvailabilityList = DataParser.parseBookingAvailabilityList(responseBody);
				isAvailable = true;
				if(bookingAvailabilityList.size() != 0){
					for (int i = 0; i < bookingAvailabilityList.size(); i++) {
						BookingAvailability tAvailability = bookingAvailabilityList.get(i);
						
						if(tAvailability.getListAvailabilityRooms().size() > 0)
							bookingRooms.get(i).setListAvailabilityRooms(tAvailability.getListAvailabilityRooms());
						else{
							isAvailable = false;
							for (int j = 0; j < i; j++) {
								bookingRooms.get(j).setListAvailabilityRooms(null);
							}
							
							break;
						}
							
					}
				}else{
					isAvailable = false;
				}
				// The booking form opens only when every entry had offers. Otherwise the no-rooms
				// toast is shown.
				if(isAvailable){
					goToBookingMainFragment();
				}else{
					mActivity.showToast(getString(R.string.no_rooms_available_text), Toast.LENGTH_LONG, true);
				}
				break;
			default:
				break;
			}
		} else {
			mActivity.showToast(getString(R.string.availability_error_text), Toast.LENGTH_LONG, true);
		}
	}

	@Override
	public void onLoaderReset(Loader<RESTLoader.RESTResponse> loader) {

	}

	/**
	 * Getters and Setters
	 */
	public Date getCheckinDate() {
		return checkinDate;
	}

	public void setCheckinDate(Date checkinDate) {
		this.checkinDate = checkinDate;
	}

	public Date getCheckoutDate() {
		return checkoutDate;
	}

	public void setCheckoutDate(Date checkoutDate) {
		this.checkoutDate = checkoutDate;
	}

	/**
	 * Returns the text of the chosen count. For example, position 2 gives "3".
	 */
	public String getSelectedRoomText(){
		return numberOfRoomsItems[selectedRoomNumberItem];
	}

	public ArrayList<BookingRoom> getBookingRooms() {
		return bookingRooms;
	}

	public void setBookingRooms(ArrayList<BookingRoom> bookingRooms) {
		this.bookingRooms = bookingRooms;
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	/**
	 * Save current states of the Caldroid here
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the calendar dialog state under the same key that showDatePickerDialog restores
		// from, and only when a calendar has been created.
		super.onSaveInstanceState(outState);

		if (dialogCaldroidFragment != null) {
			dialogCaldroidFragment.saveStatesToKey(outState,
					"DIALOG_CALDROID_SAVED_STATE");
		}
	}

}
