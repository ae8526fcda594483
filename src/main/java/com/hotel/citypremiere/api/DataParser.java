/*
 * Turns JSON text into model lists and hands some of them to the DataHelper singleton; it also
 * fills a room booking from a picked device contact and reads and writes small values in one
 * private SharedPreferences file. Server responses are expected as an object whose "result" field
 * holds the payload, while the asset files hold a bare top-level array. Every parser catches
 * JSONException, prints it and returns whatever was built before the failure: a possibly partial
 * list, or null for single values. isValidCountryName depends on fillCountriesList having run
 * first, and getCreditCardNames depends on the card list being seeded by fillCreditCardsData.
 */
package com.hotel.citypremiere.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;

import com.hotel.citypremiere.models.Accommodation;
import com.hotel.citypremiere.models.BookingAvailability;
import com.hotel.citypremiere.models.BookingRoom;
import com.hotel.citypremiere.models.Country;
import com.hotel.citypremiere.models.CreditCard;
import com.hotel.citypremiere.models.Hotel;
import com.hotel.citypremiere.models.Notification;
import com.hotel.citypremiere.models.Offer;
import com.hotel.citypremiere.models.Restaurant;
import com.hotel.citypremiere.models.Service;
import com.hotel.citypremiere.models.User;
import com.hotel.citypremiere.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {
	
	/**
	 * Reads hotels.txt from assets as a bare JSON array and builds one Hotel per element, stopping
	 * at the first element that fails. For example, if element 3 of 5 is not an object, hotels 0
	 * to 2 are kept and returned.
	 */
	public static ArrayList<Hotel> fillHotelsList(Context context){
		ArrayList<Hotel> hotelsList = new ArrayList<Hotel>();
		
		try {
			String content = Utils.readAssetFileAsString(context, "hotels.txt");
			
			JSONArray hotelsArray = new JSONArray(content);
			for (int i = 0; i < hotelsArray.length(); i++) {
				JSONObject currentObject = hotelsArray.getJSONObject(i);
				Hotel modelObj = new Hotel(currentObject);
				hotelsList.add(modelObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Runs after the try block, so DataHelper receives the list even when parsing failed. That
		// list may be partial or empty.
		DataHelper.getInstance().setmHotelList(hotelsList);
		return hotelsList;
	}
	
	/**
	 * Unlike fillHotelsList, this does not store its result in DataHelper. It returns an empty
	 * list, never null, when the response is malformed or has no "result" array.
	 */
	public static ArrayList<Hotel> parseHotelsList(String response){
		ArrayList<Hotel> hotelsList = new ArrayList<Hotel>();
		
		try {
			JSONObject rootObj = new JSONObject(response);
			JSONArray resultArray = rootObj.getJSONArray("result");
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject currentObject = resultArray.getJSONObject(i);
				
				Hotel modelObj = new Hotel(currentObject);
				hotelsList.add(modelObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return hotelsList;
	}
	
	/**
	 * Same "result"-array pattern as parseHotelsList, with one Accommodation per element. A
	 * JSONException part way through leaves only the earlier items in the returned list.
	 */
	public static ArrayList<Accommodation> parseAccommodationList(String response){
		ArrayList<Accommodation> accommodationList = new ArrayList<Accommodation>();
		try {
			JSONObject rootObj = new JSONObject(response);
			JSONArray resultArray = rootObj.getJSONArray("result");
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject currentObj = resultArray.getJSONObject(i);
				
				Accommodation modelObj = new Accommodation(currentObj);
				accommodationList.add(modelObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return accommodationList;
	}
	
	/**
	 * Builds one Offer per element of the "result" array. It returns an empty list when the
	 * response cannot be parsed.
	 */
	public static ArrayList<Offer> parseOfferList(String response){
		ArrayList<Offer> offerList = new ArrayList<Offer>();
		try {
			JSONObject rootObj = new JSONObject(response);
			JSONArray resultArray = rootObj.getJSONArray("result");
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject currentObj = resultArray.getJSONObject(i);
				
				Offer modelObj = new Offer(currentObj);
				offerList.add(modelObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return offerList;
	}
	
	/**
	 * Builds one Restaurant per element of the "result" array. Elements after the first failing
	 * one are dropped.
	 */
	public static ArrayList<Restaurant> parseRestaurantList(String response){
		ArrayList<Restaurant> restaurantList = new ArrayList<Restaurant>();
		try {
			JSONObject rootObj = new JSONObject(response);
			JSONArray resultArray = rootObj.getJSONArray("result");
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject currentObj = resultArray.getJSONObject(i);
				
				Restaurant modelObj = new Restaurant(currentObj);
				restaurantList.add(modelObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return restaurantList;
	}
	
	/**
	 * Each element of "result" is read as a string path and appended to the fixed host in the
	 * format string. The path therefore needs its own leading slash: "/img/a.jpg" becomes host +
	 * "/img/a.jpg".
	 */
	public static ArrayList<String> parseImageList(String response){
		ArrayList<String> imageUrlList = new ArrayList<String>();
		try {
			JSONObject rootObj  = new JSONObject(response);
			JSONArray resultArray = rootObj.getJSONArray("result");
			for (int i = 0; i < resultArray.length(); i++) {
				String imgURL = resultArray.getString(i);
				imageUrlList.add(String.format("https://apps.vendor.example%s", imgURL));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return imageUrlList;
	}
	
	/**
	 * The same Context is passed to every Notification constructor. The caller must supply a
	 * usable Context even when the list turns out empty.
	 */
	public static ArrayList<Notification> parseNotificationList(String response, Context context){
		ArrayList<Notification> notificationList = new ArrayList<Notification>();
		try {
			JSONObject rootObj = new JSONObject(response);
			JSONArray resultArray = rootObj.getJSONArray("result");
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject currentObj = resultArray.getJSONObject(i);
				
				Notification modelObj = new Notification(currentObj, context);
				notificationList.add(modelObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return notificationList;
	}
	
	/**
	 * Builds one Service per element of the "result" array. It returns an empty list on any parse
	 * failure.
	 */
	public static ArrayList<Service> parseServiceList(String response){
		ArrayList<Service> serviceList = new ArrayList<Service>();
		try {
			JSONObject rootObj = new JSONObject(response);
			JSONArray resultArray = rootObj.getJSONArray("result");
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject currentObj = resultArray.getJSONObject(i);
				
				Service modelObj = new Service(currentObj);
				serviceList.add(modelObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return serviceList;
	}
	
	/**
	 * Builds one BookingAvailability per element of the "result" array. The elements are kept in
	 * server order.
	 */
	public static ArrayList<BookingAvailability> parseBookingAvailabilityList(String response){
		ArrayList<BookingAvailability> bookingList = new ArrayList<BookingAvailability>();
		try {
			JSONObject rootObj = new JSONObject(response);
			JSONArray resultArray = rootObj.getJSONArray("result");
			for (int i = 0; i < resultArray.length(); i++) {
				JSONObject currentObj = resultArray.getJSONObject(i);
				
				BookingAvailability modelObj = new BookingAvailability(currentObj);
				bookingList.add(modelObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return bookingList;
	}
	
	/**
	 * Here "result" must be an object, not an array. The method returns null when the response is
	 * malformed or the field is missing, so callers must check before use.
	 */
	public static User parseUser(String response, Context context){
		User user = null;
		try {
			JSONObject rootObj = new JSONObject(response);
			JSONObject resultObject = rootObj.getJSONObject("result");
			
			user = new User(resultObject, context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}
	
	/**
	 * Returns the "result" field as a String. Null stays the signal for an unparsable response or
	 * a missing field.
	 */
	public static String getStringResponse(String response){
		String result = null;
		try {
			JSONObject rootObj = new JSONObject(response);
			result = rootObj.getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Reads countries.txt from assets as a bare array and stores the list in DataHelper instead of
	 * returning it. On a parse error, the countries read before the failure are still stored.
	 */
	public static void fillCountriesList(Context context){
		ArrayList<Country> countriesList = new ArrayList<Country>();
		
		try {
			String content = Utils.readAssetFileAsString(context, "countries.txt");
			JSONArray countriesResult = new JSONArray(content);
			
			for (int i = 0; i < countriesResult.length(); i++) {
				JSONObject currentCountry = countriesResult.getJSONObject(i);
				Country modelObj = new Country(currentCountry);
				countriesList.add(modelObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		DataHelper.getInstance().setListOfCountries(countriesList);
	}
	
	/**
	 * First clears the seven booking fields to "" so that values from a previously picked contact
	 * cannot remain. Then, for each row of the picked contact URI, it runs separate queries for
	 * phones, emails, postal addresses and structured names, keyed by that row's contact id.
	 * Within each query every row overwrites the fields again, so the last matching row wins.
	 */
	@SuppressLint("InlinedApi")
	public static void parseContactDataToRoomBooking(Uri contactData, BookingRoom bookingRoom, Activity context){
		bookingRoom.setMobile_number("");
		bookingRoom.setTel("");
		bookingRoom.setEmail_address("");
		bookingRoom.setCity("");
		bookingRoom.setCountry("");
		bookingRoom.setFirstName("");
		bookingRoom.setLastName("");
		
		// Queries the URI returned by the contact picker, which normally yields the single chosen
		// contact.
		Cursor cursor =  context.getContentResolver().query(contactData, null, null, null, null);
        while (cursor.moveToNext()) {

            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

            // HAS_PHONE_NUMBER is read as a string and compared with "1". The phone query runs
            // only for contacts that report at least one number.
            boolean hasPhone = cursor.getString(cursor.getColumnIndex(Phone.HAS_PHONE_NUMBER)).equalsIgnoreCase("1");

            // PHONE NUMBERS
            if (hasPhone) {
                //You know it has a number so now query it like this

                Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId, null, null);
                // A TYPE_MOBILE number goes to the mobile field, and every other type (home, work,
                // and so on) goes to the tel field. With two mobile numbers, the later row
                // replaces the earlier one.
                while (phones.moveToNext()) {
                    int phoneType = phones.getInt(phones.getColumnIndex(Phone.TYPE));
                    String phone_number = phones.getString(phones.getColumnIndex(Phone.NUMBER));

                    if(phoneType == Phone.TYPE_MOBILE)
                    	bookingRoom.setMobile_number(phone_number);
                    else
                    	bookingRoom.setTel(phone_number);
                    	
                }
                // Each child cursor is closed inside the outer loop, before the next contact row
                // is processed.
                phones.close();

            }

            // No "has email" check is needed here. When the contact has no email, the loop body
            // never runs and the address stays "".
            Cursor emails = context.getContentResolver().query(CommonDataKinds.Email.CONTENT_URI, null, CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);
            while (emails.moveToNext()) {
                String emailAddress = emails.getString(emails.getColumnIndex(CommonDataKinds.Email.DATA));
                bookingRoom.setEmail_address(emailAddress);
            }

            emails.close();
            
            //Postal info.
            Cursor postalAddress = context.getContentResolver().query(StructuredPostal.CONTENT_URI, null, StructuredPostal.CONTACT_ID + " = " + contactId, null, null);
            // Only city and country are copied into the booking. A contact with several addresses
            // ends up with the last address's values, which may be null if that address has no
            // city.
            while(postalAddress.moveToNext()){
                String postalStreet = postalAddress.getString(postalAddress.getColumnIndex(CommonDataKinds.StructuredPostal.STREET));
                String postalPoBox = postalAddress.getString(postalAddress.getColumnIndex(CommonDataKinds.StructuredPostal.POBOX));
                String postalCity = postalAddress.getString(postalAddress.getColumnIndex(CommonDataKinds.StructuredPostal.CITY));
                String postalRegion = postalAddress.getString(postalAddress.getColumnIndex(CommonDataKinds.StructuredPostal.REGION));
                String postalPostCode = postalAddress.getString(postalAddress.getColumnIndex(CommonDataKinds.StructuredPostal.POSTCODE));
                String postalCountry = postalAddress.getString(postalAddress.getColumnIndex(CommonDataKinds.StructuredPostal.COUNTRY));
                String postalType = postalAddress.getString(postalAddress.getColumnIndex(CommonDataKinds.StructuredPostal.TYPE));
                
                bookingRoom.setCity(postalCity);
                bookingRoom.setCountry(postalCountry);
                
            }
            postalAddress.close();
            
            //First/Last name details.
            String nameWhere = Data.MIMETYPE + " = ? AND " + Data.CONTACT_ID + " = ?";
            // The contact id is passed as a bound selection argument. The MIMETYPE condition
            // limits the generic Data table to structured-name rows.
            String[] nameParams = { CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contactId };
            // Sorting by DATA2, the column that holds the given name for structured-name rows,
            // means the row with the alphabetically last given name sets the final first and last
            // name.
            Cursor nameCursor = context.getContentResolver().query(Data.CONTENT_URI, null, nameWhere, nameParams, Data.DATA2);
            while(nameCursor.moveToNext()){
                String firstName = nameCursor.getString(nameCursor.getColumnIndex(CommonDataKinds.StructuredName.GIVEN_NAME));
                String lastName = nameCursor.getString(nameCursor.getColumnIndex(CommonDataKinds.StructuredName.FAMILY_NAME));
                String displayName = nameCursor.getString(nameCursor.getColumnIndex(CommonDataKinds.StructuredName.DISPLAY_NAME));

                bookingRoom.setFirstName(firstName);
                bookingRoom.setLastName(lastName);
                
            }
            // Closing nameCursor inside the loop means each outer row opens and closes its own set
            // of cursors.
            nameCursor.close();
        }
        cursor.close();
	}
	
	/**
	 * Scans the countries stored by fillCountriesList with a case-insensitive match and stops at
	 * the first hit. It returns false when that list is empty.
	 */
	public static boolean isValidCountryName(String countryname){
		boolean isValidName = false;
		
		for(int i=0; i < DataHelper.getInstance().getListOfCountries().size(); i++){
			Country country = DataHelper.getInstance().getListOfCountries().get(i);
			if(country.getCountryName().equalsIgnoreCase(countryname)){
				isValidName = true;
				break;
			}
		}
		
		return isValidName;
	}
	
	/**
	 * Seeds seven card entries only when the stored list is null or empty. An existing non-empty
	 * list is left untouched, so repeated calls do nothing further.
	 */
	public static void fillCreditCardsData(){
		ArrayList<CreditCard> creditCardsList = DataHelper.getInstance().getCreditCardsList();
		
		if(creditCardsList == null)
			creditCardsList = new ArrayList<CreditCard>();
		
		if(creditCardsList.size() == 0){
			CreditCard item = new CreditCard("American Express", "15", "34,37", "AX");
			creditCardsList.add(item);
			
			item = new CreditCard("Card Blanche", "14", "300,301,302,303,304,305", "CB");
			creditCardsList.add(item);
			
			item = new CreditCard("Diners Club", "14,16", "36,54,55", "DC");
			creditCardsList.add(item);
			
			item = new CreditCard("Discover Card", "16", "6011,622,64,65", "DS");
			creditCardsList.add(item);
			
			item = new CreditCard("JCB International", "16", "35", "JC");
			creditCardsList.add(item);
			
			item = new CreditCard("MasterCard", "16", "51,52,53,54,55", "CA");
			creditCardsList.add(item);
			
			item = new CreditCard("Visa", "13,16", "4", "VI");
			creditCardsList.add(item);
			
			// The list is stored only inside the seeding branch. A previously null DataHelper list
			// is therefore replaced by the newly built one here.
			DataHelper.getInstance().setCreditCardsList(creditCardsList);
			
			
		}
	}
	
	/**
	 * The array is sized from the stored list and filled in list order, so names[i] corresponds to
	 * getCreditCardsList().get(i). This relies on fillCreditCardsData having set the list
	 * beforehand.
	 */
	public static String[] getCreditCardNames(){
		String[]names = new String[DataHelper.getInstance().getCreditCardsList().size()];
		for(int i=0; i < names.length; i++){
			CreditCard creditCard = DataHelper.getInstance().getCreditCardsList().get(i);
			names[i] = creditCard.getName();
		}
		
		return names;
	}
	
	/**
	 * Seeds the list if needed, then compares symbols case-insensitively. It returns the first
	 * matching card, or null when no symbol matches.
	 */
	public static CreditCard getCreditCardByType(String cardSymbol){
		fillCreditCardsData();
		ArrayList<CreditCard> creditCardsList = DataHelper.getInstance().getCreditCardsList();
		
		for(int i=0; i < creditCardsList.size(); i++){
			CreditCard creditCard = creditCardsList.get(i);
			if(creditCard.getSymbol().equalsIgnoreCase(cardSymbol))
				return creditCard;
		}
		
		return null;
	}

	/**
	 * Every accessor below uses the same private preferences file. Here -1 is returned until a
	 * value has been stored under the "localWareID" key.
	 */
	public static int getLocalUserID(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("CityPremiereHotelsPreference", Context.MODE_PRIVATE);
        return prefs.getInt("localWareID", -1);
    }

    public static void setLocalUserID(int localWareId, Context context)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("CityPremiereHotelsPreference", Context.MODE_PRIVATE).edit();
        editor.putInt("localWareID", localWareId);
        // commit writes synchronously on the calling thread. Its boolean success result is
        // ignored.
        editor.commit();
    }

    /**
     * Returns -1 until setReceivedMailHotelID has stored a hotel id.
     */
    public static int getReceivedMailHotelID(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("CityPremiereHotelsPreference", Context.MODE_PRIVATE);
        return prefs.getInt("receivedMailHotelID", -1);
    }

    public static void setReceivedMailHotelID(int hotelID, Context context)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("CityPremiereHotelsPreference", Context.MODE_PRIVATE).edit();
        editor.putInt("receivedMailHotelID", hotelID);
        // Uses the same synchronous commit as the other setters, so a later getter call sees the
        // new id.
        editor.commit();
    }
    
    /**
     * Defaults to false when the flag was never written.
     */
    public static boolean getShouldSetMailTab(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("CityPremiereHotelsPreference", Context.MODE_PRIVATE);
        return prefs.getBoolean("shouldSetMailTab", false);
    }

    public static void setShouldSetMailTab(boolean shouldSet, Context context)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("CityPremiereHotelsPreference", Context.MODE_PRIVATE).edit();
        editor.putBoolean("shouldSetMailTab", shouldSet);
        editor.commit();
    }
    
    /**
     * The date string is stored exactly as passed. No parsing or formatting is done here.
     */
    public static void setLastLoginDate(String lastLoginDate, Context context)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("CityPremiereHotelsPreference", Context.MODE_PRIVATE).edit();
        editor.putString("lastLoginDate", lastLoginDate);
        editor.commit();
    }

    /**
     * Returns null until setLastLoginDate has been called at least once.
     */
    public static String getLastLoginDate(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("CityPremiereHotelsPreference", Context.MODE_PRIVATE);
        return prefs.getString("lastLoginDate",
                null);
    }
    
    /**
     * Writes the sign-in flag with a synchronous commit. getIsSignedIn therefore reflects the new
     * value as soon as this returns.
     */
    public static void setIsSignedIn(boolean isSignedIn, Context context)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("CityPremiereHotelsPreference", Context.MODE_PRIVATE).edit();
        editor.putBoolean("is_signed_in", isSignedIn);
        editor.commit();
    }

    /**
     * Reports false for a fresh install, until setIsSignedIn has stored a value.
     */
    public static boolean getIsSignedIn(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("CityPremiereHotelsPreference", Context.MODE_PRIVATE);
        return prefs.getBoolean("is_signed_in", false);
    }
}
