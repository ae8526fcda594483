/*
 * Holds the app's shared state in one lazily created instance. That state covers the hotel,
 * country, notification and credit card lists, the chosen hotel, city and room type, the last user
 * location, the user and a bitmap for sharing. Accessors read and write the fields directly, and
 * list getters return the stored list itself, so in-place changes such as DataFilter's sorts alter
 * the shared data. setInstance can swap the whole instance, and after it is set to null the next
 * getInstance builds a fresh, empty one.
 */
package com.hotel.citypremiere.api;

import android.graphics.Bitmap;
import android.location.Location;

import com.hotel.citypremiere.models.Country;
import com.hotel.citypremiere.models.CreditCard;
import com.hotel.citypremiere.models.Hotel;
import com.hotel.citypremiere.models.Notification;
import com.hotel.citypremiere.models.User;

import java.util.ArrayList;

public class DataHelper {

	/**
	 * volatile lets the unsynchronized first check in getInstance see only a fully built instance.
	 */
	private static volatile DataHelper instance = null;
	/**
	 * Starts empty rather than null, so callers can call size() on it before any data is loaded,
	 * until setmHotelList stores null.
	 */
	private ArrayList<Hotel> mHotelList = new ArrayList<Hotel>();
	private ArrayList<Country> listOfCountries = new ArrayList<Country>();
	private ArrayList<Notification> listOfNotification = new ArrayList<Notification>();
	private String selectedHotelID = null;
	private String selectedHotelName = null;
	private String selectedCity=null;
	private String selectedRoomTypeName = null;
	/**
	 * Compared ignoring case with the room accommodation id in
	 * DataFilter.putPreferredRoomCodeOnTop.
	 */
	private String selectedRoomTypeCode = null;
	private Bitmap mShareBitmap;
	private ArrayList<CreditCard> creditCardsList = new ArrayList<CreditCard>();
	/**
	 * Null means no location yet, in which case DataFilter.updateHotelsDistance does nothing.
	 */
	private Location lastUserLocation = null;
	private User mUser;

	public static void setInstance(DataHelper instance) {
		DataHelper.instance = instance;
	}

	public static DataHelper getInstance() {
		// Double check locking pattern

		if (DataHelper.instance == null) {
			// The second null check inside the lock stops two threads that both passed the first
			// check from each creating an instance.
			synchronized (DataHelper.class) {
				// if instance is null, initialize
				if (DataHelper.instance == null) {
					DataHelper.instance = new DataHelper();
				}
			}
		}
		return DataHelper.instance;
	}

	public ArrayList<Hotel> getmHotelList() {
		return mHotelList;
	}

	public void setmHotelList(ArrayList<Hotel> mHotelList) {
		this.mHotelList = mHotelList;
	}

	public ArrayList<Country> getListOfCountries() {
		return listOfCountries;
	}

	public void setListOfCountries(ArrayList<Country> listOfCountries) {
		this.listOfCountries = listOfCountries;
	}

	public Bitmap getmShareBitmap() {
		return mShareBitmap;
	}

	public void setmShareBitmap(Bitmap mShareBitmap) {
		this.mShareBitmap = mShareBitmap;
	}

	public String getSelectedHotelID() {
		return selectedHotelID;
	}

	public void setSelectedHotelID(String selectedHotelID) {
		this.selectedHotelID = selectedHotelID;
	}

	public String getSelectedCity() {
		return selectedCity;
	}

	public void setSelectedCity(String selectedCity) {
		this.selectedCity = selectedCity;
	}

	public String getSelectedRoomTypeName() {
		return selectedRoomTypeName;
	}

	public void setSelectedRoomTypeName(String selectedRoomTypeName) {
		this.selectedRoomTypeName = selectedRoomTypeName;
	}

	public String getSelectedRoomTypeCode() {
		return selectedRoomTypeCode;
	}

	public void setSelectedRoomTypeCode(String selectedRoomTypeCode) {
		this.selectedRoomTypeCode = selectedRoomTypeCode;
	}

	public ArrayList<CreditCard> getCreditCardsList() {
		return creditCardsList;
	}

	public void setCreditCardsList(ArrayList<CreditCard> creditCardsList) {
		this.creditCardsList = creditCardsList;
	}

	public Location getLastUserLocation() {
		return lastUserLocation;
	}

	public void setLastUserLocation(Location lastUserLocation) {
		this.lastUserLocation = lastUserLocation;
	}

	public User getmUser() {
		return mUser;
	}

	public void setmUser(User mUser) {
		this.mUser = mUser;
	}

	public String getSelectedHotelName() {
		return selectedHotelName;
	}

	public void setSelectedHotelName(String selectedHotelName) {
		this.selectedHotelName = selectedHotelName;
	}

	public ArrayList<Notification> getListOfNotification() {
		return listOfNotification;
	}

	public void setListOfNotification(ArrayList<Notification> listOfNotification) {
		this.listOfNotification = listOfNotification;
	}

	
	/**
	 * UNKNOWN_SCREEN is declared first, so it has ordinal 0.
	 */
	public static enum CURRENT_SCREEN{
		//different screens of Application
		UNKNOWN_SCREEN,HOME_SCREEN,HOTEL_MAIN_PAGE_SCREEN,ROOM_LIST_SCREEN,ROOM_DETAIL_SCREEN,
		FOOD_LIST_SCREEN,FOOD_DETAIL_SCREEN,OFFERS_LIST_SCREEN,OFFERS_DETAIL_SCREEN,MAIL_LIST_SCREEN,
		MAIL_DETAIL_SCREEN,SERVICES_LIST_SCREEN,SERVICES_DETAIL_SCREEN,GALLERY_SCREEN,MAP_SCREEN,
		PROFILE_SCREEN,CONTACT_SCREEN,BOOKING_AVAILABILITY_SCREEN,BOOKING_MAKING_SCREEN
		
	};

}
