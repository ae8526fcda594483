/*
 * Lets the user pick one city, hotel or room type, chosen by currentMode, and stores the pick for
 * the booking screens. The caller must call setCurrentMode before the view is created, because the
 * mode selects both the adapter built in onCreateView and how a tap is handled. Cities and hotels
 * come from DataFilter; room types use the inherited mAccommodationList, and onActivityCreated
 * calls the inherited callAccommodationListRequest once mHotel is found from the stored hotel ID.
 * A tap writes the choice into the DataHelper singleton, clears the selections that depend on it,
 * and goes back; onBackPressed shows the button container again, which onCreateView hid.
 */
package com.hotel.citypremiere.container.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hotel.citypremiere.R;
import com.hotel.citypremiere.adapter.AccommodationListAdapter;
import com.hotel.citypremiere.adapter.HotelListAdapter;
import com.hotel.citypremiere.adapter.StringListAdapter;
import com.hotel.citypremiere.api.DataFilter;
import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.container.room.RoomTabFragment;
import com.hotel.citypremiere.models.Accommodation;
import com.hotel.citypremiere.models.Hotel;

import java.util.ArrayList;

/**
 * 
 * Fragment used to pick cities, hotels and room types, depending on the current mode.
 * 
 */

public class BookingCityHotelsRoomsFragment extends RoomTabFragment {
	
	public enum CurrentCityHotelRoomsIndexes { CITIES_MODE, HOTELS_MODE , ROOM_TYPES_MODE } ;
	/**
	 * With no call to setCurrentMode, the fragment shows the city list.
	 */
	private CurrentCityHotelRoomsIndexes currentMode = CurrentCityHotelRoomsIndexes.CITIES_MODE;
	private ListView mListView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		View myView;
		myView = inflater.inflate(R.layout.listview_button, container, false);
		
		// We hide the button container
		mActivity.mButtonContainer.setVisibility(View.INVISIBLE);
		
		mListView = (ListView) myView.findViewById(R.id.listView);
		// The tapped position indexes the array or list of the adapter built below for the same
		// mode. The instanceof checks store nothing if the adapter type does not match the mode.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// depending on which list view item, we store the selection in the DataHelper
				switch (currentMode) {
				
					case CITIES_MODE:  {
							if (mAdapter instanceof StringListAdapter) {
								DataHelper.getInstance().setSelectedCity(((StringListAdapter)mAdapter).getmTitles()[position]);
								// Hotel and room type depend on the city, so a new city clears
								// both. For example, changing the city after a hotel and room type
								// were picked leaves only the new city selected.
								DataHelper.getInstance().setSelectedHotelID(null);
								DataHelper.getInstance().setSelectedRoomTypeCode(null);
								DataHelper.getInstance().setSelectedRoomTypeName(null);
							}
					}
					break;
					
					case HOTELS_MODE:  {
							 
							 if (mAdapter instanceof HotelListAdapter) {
								 Hotel h = ( (HotelListAdapter) mAdapter ).getmHotelList().get(position);
								 // The numeric ID is stored as a string by concatenation;
								 // onActivityCreated parses it back with Integer.parseInt in room
								 // type mode. The display name joins the hotel name and city with
								 // a space.
								 DataHelper.getInstance().setSelectedHotelID(h.getHotelId() +"");
								 DataHelper.getInstance().setSelectedHotelName(h.getHotelName() +" "+ h.getHotelCity());
								 // The room type belonged to the previously chosen hotel, so it is
								 // cleared.
								 DataHelper.getInstance().setSelectedRoomTypeCode(null);
								 DataHelper.getInstance().setSelectedRoomTypeName(null);
							 }
					 }
					 break;
					 
					 case ROOM_TYPES_MODE: {
							
							if (mAdapter instanceof AccommodationListAdapter) {
								Accommodation a = ((AccommodationListAdapter)mAdapter).getmAccommodationList().get(position);
								DataHelper.getInstance().setSelectedRoomTypeCode(a.getAccommodationId() +"");
								DataHelper.getInstance().setSelectedRoomTypeName(a.getName());
							}
					 }
					 break;
				}
				
				// We go back to the previous screen
				mActivity.onBackPressed();
				
			}
		});
		
		
		// Get the list of cities/hotels/ room types depending on the current mode value
		switch (currentMode) {
			case CITIES_MODE: {
				ArrayList<String> listOfCities = DataFilter.getAllHotelsCities();
				// StringListAdapter takes a String[], so the list is copied into an array of the
				// same size.
				String[] smallList = new String[listOfCities.size()];
				listOfCities.toArray(smallList);
				mAdapter = new StringListAdapter(mActivity, smallList);
			}
			break;
			case HOTELS_MODE: {
				// Uses the city stored by an earlier pick in city mode.
				ArrayList<Hotel> listOfHotels = DataFilter.getHotelsbyCity(DataHelper.getInstance().getSelectedCity());
				mAdapter = new HotelListAdapter(mActivity, listOfHotels);
			}
			break;
			case ROOM_TYPES_MODE: {
				mAdapter = new AccommodationListAdapter(mActivity, mAccommodationList, new int[] {5 ,10 , 5 , 10 });
			}
			break;
		}
		
		if (mAdapter != null )
		{
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
		
        return myView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Cleared before the parent's onActivityCreated runs, so in the other modes no hotel from
		// an earlier use stays set.
		this.mHotel = null;
		
		super.onActivityCreated(savedInstanceState);
		
		if (currentMode == CurrentCityHotelRoomsIndexes.ROOM_TYPES_MODE) {
			
			// Finds the hotel stored by a hotel mode pick. The room type request is sent only when
			// that hotel exists.
			this.mHotel = DataFilter.getHotelByID(Integer.parseInt(DataHelper.getInstance().getSelectedHotelID()));
			if (mHotel !=null)
				callAccommodationListRequest();
		}
	}
	
	// We show back the button container and call the RoomTabFragment's onBackPressed method
	@Override
	public void onBackPressed() {
		
		mActivity.mButtonContainer.setVisibility(View.VISIBLE);
		super.onBackPressed();
	}
	
	public CurrentCityHotelRoomsIndexes getCurrentMode() {
		return currentMode;
	}
	public void setCurrentMode(CurrentCityHotelRoomsIndexes currentMode) {
		this.currentMode = currentMode;
	}
}
