/*
 * Main booking screen: the caller sets the stay dates, the number of rooms and one BookingRoom per
 * room before the view is created. For one room it shows a single option fragment; for more rooms
 * it adds a radio button tab per room, and each tab is backed by a fragment stack in
 * mActivity.mOptionStacks keyed by its TabOptionIndexes name. The first visit to a tab creates a
 * BookingOptionFragment for it; later visits show that stack's top fragment again. confirmBookings
 * checks every room and jumps to the first room with a problem; when all rooms pass,
 * callMakeBookingRequest posts them as JSON through a loader, and onLoadFinished shows the result.
 * onDestroyView removes every option fragment and empties the stacks.
 */
package com.hotel.citypremiere.container.booking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hotel.citypremiere.ContainerActivity;
import com.hotel.citypremiere.HomeActivity;
import com.hotel.citypremiere.R;
import com.hotel.citypremiere.api.DataFilter;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.api.DataParser;
import com.hotel.citypremiere.api.RESTLoader;
import com.hotel.citypremiere.container.BaseFragment;
import com.hotel.citypremiere.models.BookingRoom;
import com.hotel.citypremiere.utils.MyDateUtils;
import com.hotel.citypremiere.utils.Utils;
import com.hotel.citypremiere.widget.CustomTextView;
import com.hotel.citypremiere.widget.SegmentedControlButton;

import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * Fragment used as the main part of the whole Booking process. It displays all the information
 * about the booking and holds the options (the rooms) tabs for each one of the booking's rooms.
 * 
 */

public class BookingMainFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<RESTLoader.RESTResponse> {

	// Fragment's UI elements
	protected CustomTextView mTitle1;
	protected CustomTextView mTitle2;
	protected RadioGroup buttongrouptab;
	protected String[] radioButtonsTitles;
	
	// Booking informations variables
	ArrayList<BookingRoom> bookingRooms =  new ArrayList<BookingRoom>();
	Date checkinDate  = null;
	Date checkoutDate = null ;
	/**
	 * Sets the number of tabs. makeRadioButton reads radioButtonsIds, which has three entries, so
	 * up to three rooms are supported.
	 */
	int numberOfRooms = 1;
	/**
	 * Name of the TabOptionIndexes value for the checked tab, used as a key into mOptionStacks.
	 * Only the check listener sets it, so it stays null while there is a single room.
	 */
	protected String mCurrentTabOptionTag = null;
	/**
	 * Zero means no tab has been checked yet. The value is kept when the view is rebuilt, so the
	 * same tab is checked again.
	 */
	protected int currentCheckedResId = 0;
	/**
	 * Entry i is the view id of room i's tab; the listener's switch maps these ids back to
	 * options.
	 */
	public int[] radioButtonsIds = new int[]{R.id.option1, R.id.option2, R.id.option3};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View myView;
		myView = inflater.inflate(R.layout.booking_tabed_layout, container, false);
		
		// Changes the activity's bottom button for confirming. onBackPressed changes it back with
		// setNextButtonMode.
		mActivity.setConfirmBookButtonMode();
		// The window pans for the keyboard and starts with the keyboard hidden.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		radioButtonsTitles = mActivity.getResources().getStringArray(R.array.rooms_array);
		
		mTitle1 = (CustomTextView) myView.findViewById(R.id.title_1);
		mTitle2 = (CustomTextView) myView.findViewById(R.id.title_2);
		
		// Both dates must be set before the view is created.
		mTitle1.setText(MyDateUtils.format(checkinDate,"MMM dd, yyyy", mActivity) +" - " + MyDateUtils.format(checkoutDate,"MMM dd, yyyy", mActivity));

		buttongrouptab = (RadioGroup) myView.findViewById(R.id.buttongrouptab);
		
		// If there's only one room, then we display just one tab
		if ( numberOfRooms == 1) {
			
			// With one room there are no tabs: the OPTION_1 fragment is pushed directly, and the
			// title uses room 0's adult count.
			buttongrouptab.setVisibility(View.GONE);
			makeCustomTabs(ContainerActivity.TabOptionIndexes.OPTION_1);
			BookingRoom bRoom = bookingRooms.get(0);
			mTitle2.setText( this.numberOfRooms + " "+ getString(R.string.rooms_title) + ", " +bRoom.getAdults() +" " + getString(R.string.adults_title) );
		}
		else {
			
			// loop and make as many radio buttons as the number of rooms
			for (int i = 0; i < this.numberOfRooms; i++) {
				 
				 makeRadioButton(i);
			 }
			
			buttongrouptab.setVisibility(View.VISIBLE);
			// The listener is registered before the check() call below, so the first check fires
			// it and builds that tab's fragment.
			buttongrouptab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					
					currentCheckedResId = checkedId;
					
					switch (currentCheckedResId) {
						
						case R.id.option1: {
							mCurrentTabOptionTag = ContainerActivity.TabOptionIndexes.OPTION_1.name();
							}
							break;
						case R.id.option2: {
							mCurrentTabOptionTag = ContainerActivity.TabOptionIndexes.OPTION_2.name();
							}
							break;
						case R.id.option3: {
							mCurrentTabOptionTag = ContainerActivity.TabOptionIndexes.OPTION_3.name();
							}
							break;
					}
					
					// Set the Room #number and adult's number in second texview
					ContainerActivity.TabOptionIndexes tabOptionIDActuel = ContainerActivity.TabOptionIndexes.valueOf(mCurrentTabOptionTag);
					
					BookingRoom bRoom = bookingRooms.get(tabOptionIDActuel.ordinal());
					mTitle2.setText(getString(R.string.room_title) +" "+ (tabOptionIDActuel.ordinal() +1) + ", " +bRoom.getAdults() +" " + getString(R.string.adults_title) );
					
					// We add the corresponding option fragment in the stack associated with the radio
					// button tab id
					if (mActivity.mOptionStacks.get(mCurrentTabOptionTag).size() == 0) {
						makeCustomTabs(tabOptionIDActuel);
					}
					else {
						mActivity.pushFragments(mCurrentTabOptionTag, mActivity.mOptionStacks.get(mCurrentTabOptionTag).lastElement(), false, false, mActivity.mOptionStacks, R.id.fragment_option_content, false);
					}
				}
			});
			
			
			// The first display checks the first tab. After the view is rebuilt, the tab that was
			// last checked is restored.
			if (currentCheckedResId == 0) 
				currentCheckedResId = R.id.option1;
			 
			buttongrouptab.check(currentCheckedResId);
			
		}
		
		return myView;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		mActivity.startTracking(DataHelper.CURRENT_SCREEN.BOOKING_MAKING_SCREEN);
		
		// Fill the Credit card info informations array
		DataParser.fillCreditCardsData();
	}
	
	public void makeRadioButton(int index) {
		
		SegmentedControlButton rb = new SegmentedControlButton(mActivity);
    	// A zero width with weight 1 shares the row equally among the buttons.
    	RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1f);
    	
	    rb.setText(radioButtonsTitles[index]);
	    rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)getResources().getDimension(R.dimen.booking_tabgroup_text_size));
	    
	    rb.setTypeface(Utils.getHelveticaMediumFont(mActivity));
	    params.setMargins(Utils.getPixels(1, mActivity), 0, Utils.getPixels(1, mActivity), 0);
	    
	    rb.sgBackgroundResourceId = R.drawable.tab_unselected_background;
	    rb.sgBackgroundSelectedResourceId = R.drawable.tab_selected_background;
	    rb.sgTextColor = R.color.black;
	    rb.sgTextColorSelected = R.color.white;
	    
	    // Uses an id from radioButtonsIds so the check listener's switch recognizes the button.
	    rb.setId(radioButtonsIds[index]);

	    // The index places button i at child position i, in room order.
	    buttongrouptab.addView(rb, index , params);
	}
	
	/**
	 * Sets titles by child position, so child i must be room i's button.
	 */
	public void makeRadioButtonsTitles() {
		
		// Loop through radio buttons and assign proper Titles
		
		int count = buttongrouptab.getChildCount();
		
		for (int i =0 ; i < count; i++) {
			
			View o = buttongrouptab.getChildAt(i);
			if (o instanceof RadioButton) {
				
				((RadioButton)o).setText( radioButtonsTitles[i]);
			}
		}
	}
	
	public void makeCustomTabs(ContainerActivity.TabOptionIndexes option) {
		
		BookingOptionFragment bof = new BookingOptionFragment();
		bof.setOptionId(option);
		
		// The default case covers OPTION_1 and uses room 0. The other cases follow the same rule:
		// the room index equals the option's position.
		switch (option) {
		
			default: {
				bof.setAvailabilities(DataFilter.getAvailabilityMap(bookingRooms.get(0).getListAvailabilityRooms()));
			}
			break;
			
			case OPTION_2: {
				bof.setAvailabilities(DataFilter.getAvailabilityMap(bookingRooms.get(1).getListAvailabilityRooms()));
			}
			break;
			case OPTION_3: {
				bof.setAvailabilities(DataFilter.getAvailabilityMap(bookingRooms.get(2).getListAvailabilityRooms()));
			}
			break;
		}
        bof.setCallerMainFragment(this);
        
		// The fragment is pushed onto the stack named after the option and shown in
		// R.id.fragment_option_content.
		mActivity.pushFragments(option.name(), bof, false, true, mActivity.mOptionStacks, R.id.fragment_option_content, false);
	}
	
	/**
	 * 	open up a Alert Dialog to notify user to choose a different credit card type to the one he selected
	 * 
	 * @param cardType
	 */
	public void showCreditCardNotMatchingDialog(String cardType) {
		
		final Dialog dialog = new Dialog(mActivity, R.style.FullHeightDialog);
		dialog.setContentView(R.layout.custom_dialog);
		
		DisplayMetrics dm = Utils.getScreenDimensions(mActivity);
		// The dialog is narrower than the screen by the pixel value Utils.getPixels returns for
		// 40. For example, if that is 120 on a 1080 pixel wide screen, the dialog is 960 pixels
		// wide.
		dialog.getWindow().getAttributes().width = (dm.widthPixels - Utils.getPixels(40, mActivity));
		
		TextView messageText = (TextView)dialog.findViewById(R.id.messagetextView);
		// The rejected card type fills the placeholder in the message string.
		messageText.setText(String.format(getString(R.string.credit_card_type_wrong_text), cardType));
		
		TextView button = (TextView) dialog.findViewById(R.id.button);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	@Override
	public void onDestroyView() {

		// Remove all fragments with all their sub-backstacks
		mActivity.loadingMessage = null;
		
		FragmentManager fm = getFragmentManager();   
		FragmentTransaction ft = fm.beginTransaction();
		
		// One transaction removes every fragment of every option stack and then empties the
		// stacks. A later booking screen therefore finds empty stacks and builds new fragments
		// through makeCustomTabs. Exceptions from remove are ignored so the loop continues.
		for (int i = 0; i < ContainerActivity.TabOptionIndexes.values().length; i++) {
			
			String tag = ContainerActivity.TabOptionIndexes.values()[i].name();
			int count = mActivity.mOptionStacks.get(tag).size();
			
			 for (int j = 0; j < count ; j++) {
				 
				Fragment f = mActivity.mOptionStacks.get(tag).elementAt(j);  
				try {
					ft.remove(f);
				}    
				catch (Exception e) {
				}
			}
			 mActivity.mOptionStacks.get(tag).clear();
		}
		
		// Remove the popup fragment if one is shown
		Fragment f = fm.findFragmentByTag(BookingOptionFragment.POPUP_FRAGMENT);
		if (f != null) {
			ft.remove(f);
		}
		
		// Lets the removal commit even if the activity's state has already been saved.
		ft.commitAllowingStateLoss();
		
		super.onDestroyView();
	}
	
	/**
	 * Pops the top fragment of each option stack. Any exception, such as one from popping an empty
	 * stack, is ignored so the other stacks are still handled.
	 */
	public void onBackPressed() {
		
		// Pop the top fragment of every option stack
		for (int i = 0; i < ContainerActivity.TabOptionIndexes.values().length; i++) {
			
			String tag = ContainerActivity.TabOptionIndexes.values()[i].name();
			try {
				mActivity.mOptionStacks.get(tag).pop();
			}
			catch (Exception e) {
			}
		}

		mActivity.setNextButtonMode();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		// Chooses the room of the checked tab; with a single room, OPTION_1 and room 0 are used.
		String tagToUse = ContainerActivity.TabOptionIndexes.OPTION_1.name();
		BookingRoom bRoom = null;
		
		if (numberOfRooms > 1) {
			tagToUse = mCurrentTabOptionTag;
			ContainerActivity.TabOptionIndexes currentTabOption = ContainerActivity.TabOptionIndexes.valueOf(tagToUse);
			bRoom = getBookingRooms().get(currentTabOption.ordinal());
		}
		else
			bRoom = getBookingRooms().get(0);
		
		if (requestCode == 10) { // CONTACT PICK
			
			if (resultCode == Activity.RESULT_OK) {
				
				Uri contactData = data.getData();
				// Fills the chosen room's fields from the picked contact.
				DataParser.parseContactDataToRoomBooking(contactData, bRoom, mActivity);
			}
		}
		
		// Refreshes the bottom fragment of the tab's stack, the one makeCustomTabs pushed, so new
		// values appear. This runs for every request code.
		Fragment fragmentToRefresh = mActivity.mOptionStacks.get(tagToUse).elementAt(0);
		if (fragmentToRefresh instanceof BookingOptionFragment)
			((BookingOptionFragment) fragmentToRefresh).getmAdapter().notifyDataSetChanged();
	}
	
	/**
	 * 	Checks the information entered for each room, shows the corresponding tab if something is
	 * 	missing or wrong, otherwise calls the request to make the booking
	 */
	
	public void confirmBookings() {
		
		// Rooms are checked in order, and the loop stops at the first room with a problem. Each
		// room's fields are checked in a fixed order, and only the first failing check shows its
		// dialog. For example, if room 1 is complete and room 2 has no last name, the last name
		// dialog appears, tab 2 is checked, and room 3 is not checked.
		boolean allInfosOk = true;
		
		for (int i = 0; i < numberOfRooms; i++) {
			
			ContainerActivity.TabOptionIndexes tabOptionIDActuel = ContainerActivity.TabOptionIndexes.values()[i];
			BookingRoom bRoom = bookingRooms.get(i);
			
			if (bRoom.getAvailability() == null) {
				
				mActivity.showDialog(32);
				allInfosOk = false;
			}
			else if (Utils.isEmptyString(bRoom.getUser_title() ) ) {
				
				mActivity.showDialog(19);
				allInfosOk = false;
			}
			else if ( Utils.isEmptyString(bRoom.getFirstName()) ){
				
				mActivity.showDialog(20);
				allInfosOk = false;
			}
			else if (Utils.isEmptyString(bRoom.getLastName())) {
				
				mActivity.showDialog(21);
				allInfosOk = false;
			}
			else if (!Utils.isEmptyString(bRoom.getCountry())  && !DataParser.isValidCountryName(bRoom.getCountry())) {
				
				mActivity.showDialog(23);
				allInfosOk = false;
			}
			else if (Utils.isEmptyString(bRoom.getCountry())) {
				
				mActivity.showDialog(39);
				allInfosOk = false;
			}
			else if (Utils.isEmptyString(bRoom.getEmail_address())) {
				
				mActivity.showDialog(10);
				allInfosOk = false;
			}
			else if (!Utils.isEmptyString(bRoom.getEmail_address()) && !Utils.isValidEmail(bRoom.getEmail_address())) {
				
				mActivity.showDialog(11);
				allInfosOk = false;
			}
			else if (Utils.isEmptyString(bRoom.getMobile_number())) {
				
				mActivity.showDialog(24);
				allInfosOk = false;
			}

			if (!allInfosOk) {
				
				// We show the corresponding tab and radio button to make it look selected
				switch (tabOptionIDActuel) {
				
				case OPTION_1:
					currentCheckedResId = R.id.option1;
					break;
				case OPTION_2:
					currentCheckedResId = R.id.option2;
					break;
				case OPTION_3:
					currentCheckedResId = R.id.option3;
					break;
				}

				// This fires the tab listener only when the id differs from the one already
				// checked. With a single room the group is hidden and has no listener.
				buttongrouptab.check(currentCheckedResId);

				break;
			}
		}
		
		// If we have all we need , then call request
		if ( allInfosOk )
			callMakeBookingRequest();
	}
	
	/**
	 * 
	 * 	Calls the "Make Booking" request, sending all the booking rooms as a JSON body.
	 * 
	 */
	
	public void callMakeBookingRequest() {

		if (Utils.isConnected(mActivity) )
		{
			// Set before dialog 0 is shown. onLoadFinished and onDestroyView clear it again.
			mActivity.loadingMessage = getString(R.string.making_booking_text);
			mActivity.showDialog(0);
			
			String TargetUri = String.format("https://apps.booking-service.example%s", "/hotels/request?");
			
			// set correct locale to request URI
			if (Utils.getParam(mActivity, "locale").equals("ar")) 
				TargetUri += "&lang=ar";
			
			Uri serviceUri = Uri.parse(TargetUri);
			Bundle args = new Bundle();
			
			args.putInt("rqtype", 13);
			args.putString("rsformat", "2");
			
			args.putString("hotel_code", DataHelper.getInstance().getSelectedHotelID());
			// Both dates are sent in day/month/year form with two-digit day and month.
			args.putString("arrival_date", MyDateUtils.format(checkinDate, "dd/MM/yyyy", mActivity));
			args.putString("departure_date", MyDateUtils.format(checkoutDate, "dd/MM/yyyy", mActivity));
			args.putInt("number_of_rooms", numberOfRooms);
			
			// loop through rooms choices and save a collection of BookingRoom objects
			ArrayList<BookingRoom> finalResultBookingRooms = new ArrayList<BookingRoom>();
			
			for (int i = 0; i < numberOfRooms; i++) {
				
				BookingRoom bRoom = bookingRooms.get( i );
				
				// Chose the right available room for each booking room
				if (bRoom.getAvailability() != null) {
					
					bRoom.setAccomodation_id(bRoom.getAvailability().getAccommodationId() );
					bRoom.setId_availabilities(bRoom.getAvailability().getIdAvailabilities() );
				}
				
				finalResultBookingRooms.add(bRoom);
			}
			
			// Make POST JSON body
			Gson gson = new GsonBuilder()
				.excludeFieldsWithoutExposeAnnotation()
				.serializeNulls()
				.create();
			
			String bookRoomsResult = gson.toJson(finalResultBookingRooms);
			args.putString(RESTLoader.JSON_POST_BODY, bookRoomsResult);
			
			Bundle loaderArgs = new Bundle();
			loaderArgs.putParcelable(HomeActivity.ARGS_URI, serviceUri);

			loaderArgs.putParcelable(HomeActivity.ARGS_PARAMS, args);
			// restartLoader drops any earlier loader with the same id, so each confirmation starts
			// a new request; the callbacks come to this fragment.
			mActivity.getSupportLoaderManager().restartLoader(HomeActivity.LOADER_MAKE_BOOKING, loaderArgs, this);
		}
		else
			mActivity.showDialog(1);
	}

	// Loaders callbacks
	@Override
	public Loader<RESTLoader.RESTResponse> onCreateLoader(int id, Bundle args) {

		// Returns null unless both the URI and the parameters are present. Otherwise the loader
		// sends the parameters as a JSON POST.
		if (args != null && args.containsKey(HomeActivity.ARGS_URI) && args.containsKey(HomeActivity.ARGS_PARAMS)) {
			
			Uri action = args.getParcelable(HomeActivity.ARGS_URI);
			Bundle params = args.getParcelable(HomeActivity.ARGS_PARAMS);
			
			return new RESTLoader(mActivity, RESTLoader.HTTPVerb.POST_JSON, action, params);
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<RESTLoader.RESTResponse> loader, RESTLoader.RESTResponse result) {
		
		mActivity.loadingMessage= null;
		mActivity.dismissDialog(0);
	
		// The loading dialog is closed first. Success requires HTTP 200, a non-empty body and a
		// parsed response equal to OK in any letter case; every other outcome shows the same error
		// toast.
		int rcode = result.getCode();
		String data = result.getData();
		
		if (rcode == 200 && !data.equals("") ) {
			
			switch (loader.getId()) {
				case HomeActivity.LOADER_MAKE_BOOKING: {
					
					String parseResultString = DataParser.getStringResponse (data);
					
					// Show the confirmation or an error message
					if (parseResultString != null && parseResultString.equalsIgnoreCase("OK")) {
						
						// We're done with the booking
						mActivity.showDialog( 26);
						
						// Pop the booking stack
						mActivity.popToRootFragment(mActivity.mBookStack, R.id.realtabcontent, true);
					}
					else
						mActivity.showToast(getString(R.string.booking_error_text), Toast.LENGTH_LONG, true);
				}
				break;
			}
		}
		else
			mActivity.showToast(getString(R.string.booking_error_text), Toast.LENGTH_LONG, true);
	}

	@Override
	public void onLoaderReset(Loader<RESTLoader.RESTResponse> loader) {
		
	}
	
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

	public int getNumberOfRooms() {
		return numberOfRooms;
	}

	/**
	 * Like the other setters, this must be called before onCreateView, which reads the value to
	 * build the tabs.
	 */
	public void setNumberOfRooms(int numberOfRooms) {
		this.numberOfRooms = numberOfRooms;
	}

	public ArrayList<BookingRoom> getBookingRooms() {
		return bookingRooms;
	}

	public void setBookingRooms(ArrayList<BookingRoom> bookingRooms) {
		this.bookingRooms = bookingRooms;
	}
}
