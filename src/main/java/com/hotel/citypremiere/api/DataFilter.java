/*
 * Static helpers that sort, search and reshape hotel, availability and notification data, mostly
 * by reading or sorting in place the hotel list held by the DataHelper singleton. Hotel lookups
 * scan that list linearly and return the first match or null. City queries build deduplicated
 * lists sorted ignoring case. getAvailabilityMap groups rooms by rate description and orders the
 * groups by their cheapest rate, after which putPreferredRoomCodeOnTop can move the selected room
 * type to the front of each group. updateHotelsDistance stores each hotel's distance from the last
 * user location, which sortHotelArrayByDistance then uses, so it must run first.
 */
package com.hotel.citypremiere.api;

import com.hotel.citypremiere.models.AvailableRoom;
import com.hotel.citypremiere.models.Hotel;
import com.hotel.citypremiere.models.Notification;
import com.hotel.citypremiere.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DataFilter {

	// =============================================================================================
	// ======================================Sort methods of hotels array
	// data==============================
	// =============================================================================================
	
	public static void sortArrayStringIgnorecase(ArrayList<String> strArray){
		// Sorts in place. compareToIgnoreCase ranks "apple" and "Apple" equal, and the stable sort
		// keeps their input order.
		Collections.sort(strArray, new Comparator<String>(){

			@Override
			public int compare(String a, String b) {
				return a.compareToIgnoreCase(b);
			}
		});
	}

	// sort a hotel array by name of hotel
	public static void sortHotelArrayByName() {
		// Sorts the singleton's list itself, so every holder of that list sees the new order.
		Collections.sort(DataHelper.getInstance().getmHotelList(),
				new Comparator<Hotel>() {
					@Override
					public int compare(Hotel a, Hotel b) {
						return a.getHotelName().compareToIgnoreCase(
								b.getHotelName());
					}
				});
	}

	// sort a hotel array by name of hotel
	public static void sortHotelArrayByName(ArrayList<Hotel> mHotelList) {
		// Same ordering, applied in place to the list passed in.
		Collections.sort(mHotelList, new Comparator<Hotel>() {
			@Override
			public int compare(Hotel a, Hotel b) {
				return a.getHotelName().compareToIgnoreCase(b.getHotelName());
			}
		});
	}

	/**
	 * Exact, case-sensitive match on the hotel name. The first match wins, and null means no hotel
	 * has that name.
	 */
	public static Hotel getHotelByName(String mHotelName) {
		Hotel foundHotel = null;
		for (int i = 0; i < DataHelper.getInstance().getmHotelList().size(); i++) {
			Hotel aHotel = DataHelper.getInstance().getmHotelList().get(i);
			if (aHotel.getHotelName().equals(mHotelName)) {
				foundHotel = aHotel;
				break;
			}
		}
		return foundHotel;
	}

	/**
	 * Returns the first hotel with this id, or null if none has it.
	 */
	public static Hotel getHotelByID(int mHotelID) {
		Hotel foundHotel = null;
		for (int i = 0; i < DataHelper.getInstance().getmHotelList().size(); i++) {
			Hotel aHotel = DataHelper.getInstance().getmHotelList().get(i);
			if (aHotel.getHotelId() == mHotelID) {
				foundHotel = aHotel;
				break;
			}
		}
		return foundHotel;
	}

	/**
	 * The city match ignores case. Duplicates are dropped through contains, which relies on
	 * Hotel's equals. A null or empty hotel list yields an empty list.
	 */
	public static ArrayList<Hotel> getHotelsbyCity(String cityName) {
		ArrayList<Hotel> hotelList = new ArrayList<Hotel>();
		ArrayList<Hotel> allHotels = DataHelper.getInstance().getmHotelList();
		if (allHotels != null && allHotels.size() > 0) {
			for (int i = 0; i < allHotels.size(); i++) {
				Hotel aHotel = allHotels.get(i);
				if (aHotel.getHotelCity().equalsIgnoreCase(cityName)) {
					if (!hotelList.contains(aHotel)) {
						hotelList.add(aHotel);
					}
				}
			}
		}

		Collections.sort(hotelList, new Comparator<Hotel>() {
			@Override
			public int compare(Hotel a, Hotel b) {
				return a.getHotelName().compareToIgnoreCase(b.getHotelName());
			}
		});

		return hotelList;
	}

	/**
	 * Deduplication is case-sensitive, so "Paris" and "paris" both appear, side by side after the
	 * case-ignoring sort.
	 */
	public static ArrayList<String> getAllHotelsCities() {
		ArrayList<String> cityList = new ArrayList<String>();
		ArrayList<Hotel> mHotelList = DataHelper.getInstance().getmHotelList();
		if (mHotelList != null && mHotelList.size() > 0) {
			for (int i = 0; i < mHotelList.size(); i++) {
				Hotel aHotel = mHotelList.get(i);
				if(!cityList.contains(aHotel.getHotelCity())){
					cityList.add(aHotel.getHotelCity());
				}
			}
		}
		DataFilter.sortArrayStringIgnorecase(cityList);
		return cityList;
	}

	// =============================================================================================
	// ======================================Sort methods of availability array
	// data==============================
	// =============================================================================================
	// group available rooms by rate description, ordered by the lowest rate of each group
	public static Map<String, ArrayList<AvailableRoom>> getAvailabilityMap(
			ArrayList<AvailableRoom> allAvailableRooms) {
		
		Map<String, ArrayList<AvailableRoom>> rateCodeHashMap = new HashMap<String, ArrayList<AvailableRoom>>();
		
		// Rooms with the same rate description share one bucket, and a room already in the bucket
		// (by equals) is skipped.
		for (int i = 0; i < allAvailableRooms.size(); i++) {
			AvailableRoom aRoom = allAvailableRooms.get(i);
			String key = aRoom.getRateDescription();
			if (rateCodeHashMap.get(key) == null) {
				rateCodeHashMap.put(key, new ArrayList<AvailableRoom>());
			}
			if (!rateCodeHashMap.get(key).contains(aRoom)) {
				rateCodeHashMap.get(key).add(aRoom);
			}
		}
		
		for (Iterator<String> iterator1 = rateCodeHashMap.keySet().iterator(); iterator1
				.hasNext();) {
			String rateKey = iterator1.next(); 
			// After this each bucket starts with its cheapest room, which the next loop reads at
			// index 0. Every bucket holds at least one room, so get(0) always finds one.
			DataFilter.sortAvailabilityByRate(rateCodeHashMap.get(rateKey));
		}
		
		//lets create simple map of rate and price and sort it by price value so we can arrange it in Hashmap
		Map<String, Float> onlyPricesData = new HashMap<String, Float>();
		for (Iterator<String> iterator1 = rateCodeHashMap.keySet().iterator(); iterator1.hasNext();) {
			String rateKey = iterator1.next(); 
			// Rate strings are parsed as floats, and a non-numeric rate throws
			// NumberFormatException.
			float priceOfRate = Float.parseFloat(rateCodeHashMap.get(rateKey).get(0).getRate());
			if (onlyPricesData.get(rateKey) == null) {
				onlyPricesData.put(rateKey, priceOfRate);
			}
		}
		
		//Lets sort allPrices Array so we can sort our rate also by price
		
        Map<String, Float> sortedMap = DataFilter.sortFloatValuesHashMap(onlyPricesData);
        //now lets change order of rate codes according to comming sorted values 
        Set<String> setOfCodes = sortedMap.keySet();
        // The LinkedHashMap keeps the price order. Example: bucket A with rates 120 and 90 and
        // bucket B with rate 80 give lowest prices A=90 and B=80, so B comes first, then A. Groups
        // with tied prices keep HashMap iteration order, which is unspecified.
        Map<String, ArrayList<AvailableRoom>> postSortedByRateMap = new LinkedHashMap<String, ArrayList<AvailableRoom>>();
        for (Iterator<String> iterator1 = setOfCodes.iterator(); iterator1.hasNext();) {
 			String codeKey = iterator1.next(); 
 			ArrayList<AvailableRoom> mAvailRoomList = rateCodeHashMap.get(codeKey);
 			postSortedByRateMap.put(codeKey, mAvailRoomList);
		}

		// An empty input list gives an empty map.
		return postSortedByRateMap;
	}

	public static void sortAvailabilityByRate(
			ArrayList<AvailableRoom> mAvailabilityList) {
		Collections.sort(mAvailabilityList, new Comparator<AvailableRoom>() {
			@Override
			public int compare(AvailableRoom a, AvailableRoom b) {
				// Comparing parsed floats gives numeric order, so "95" sorts before "100", unlike
				// string order.
				return Float.valueOf(a.getRate()).compareTo(Float
						.valueOf(b.getRate()));
			}
		});
	}

	/**
	 * Sorts ascending by value.
	 */
	private static HashMap<String, Float> sortFloatValuesHashMap(
			Map<String, Float> unsortedData) {
		return sortByComparator(unsortedData, true);
	}

	// sort by value, ascending when order is true, descending otherwise
	private static HashMap<String, Float> sortByComparator(
			Map<String, Float> unsortMap, final boolean order) {

		List<Entry<String, Float>> list = new LinkedList<Entry<String, Float>>(
				unsortMap.entrySet());

		// Sorting the list based on values
		Collections.sort(list, new Comparator<Entry<String, Float>>() {
			public int compare(Entry<String, Float> o1,
					Entry<String, Float> o2) {
				if (order) {
					return o1.getValue().compareTo(o2.getValue());
				} else {
					return o2.getValue().compareTo(o1.getValue());

				}
			}
		});

		// Maintaining insertion order with the help of LinkedHashMap
		HashMap<String, Float> sortedMap = new LinkedHashMap<String, Float>();
		for (Entry<String, Float> entry : list) {
			sortedMap.put(entry.getKey(), entry.getValue());
		}

		// Declared as HashMap but built as a LinkedHashMap, so iteration follows the sorted order.
		// Copying it into a plain HashMap would lose that order.
		return sortedMap;
	}

	/**
	 * Reorders each bucket in place and leaves the map's key order alone. Example: rooms with
	 * accommodation ids 5, 7 and 9 and selected code "7" become 7, 5, 9. With no selected code
	 * nothing matches and the lists stay as they are.
	 */
	public static void putPreferredRoomCodeOnTop(
			Map<String, ArrayList<AvailableRoom>> mapOfAvailabilityData) {
		for (Iterator<String> iterator1 = mapOfAvailabilityData.keySet()
				.iterator(); iterator1.hasNext();) {
			String rateCode = iterator1.next();
			ArrayList<AvailableRoom> mAvailableRoomList = mapOfAvailabilityData
					.get(rateCode);
			for (int i = 0; i < mAvailableRoomList.size(); i++) {
				AvailableRoom aRoom = mAvailableRoomList.get(i);
				String preferredCode = DataHelper.getInstance()
						.getSelectedRoomTypeCode();
				String codeAtIndex = aRoom.getAccommodationId() + "";
				if (codeAtIndex.equalsIgnoreCase(preferredCode)) {
					// Breaking right after the remove and insert avoids scanning indices that have
					// just shifted, so only the first match moves.
					mAvailableRoomList.remove(i);
					// by default add to index 0
					mAvailableRoomList.add(0, aRoom);
					break;
				}
			}
		}
	}

	/**
	 * Runs only when a last user location is set. It writes the distance onto the same Hotel
	 * objects, then replaces the singleton's list with a new list of them in the same order.
	 */
	public static void updateHotelsDistance() {
		if (DataHelper.getInstance().getLastUserLocation() != null) {
			ArrayList<Hotel> mHotelList = new ArrayList<Hotel>();
			for (int i = 0; i < DataHelper.getInstance().getmHotelList().size(); i++) {
				Hotel hotel = DataHelper.getInstance().getmHotelList().get(i);
				double dest_latitude = 0;
				double dest_longitude = 0;
				// Catching Exception also covers null coordinate strings, since parseDouble throws
				// on null.
				try {
					// both coordinates stay 0 unless both parse
					double parsedLatitude = Double.parseDouble(hotel
							.getHotelLatitude());
					dest_longitude = Double.parseDouble(hotel
							.getHotelLongitude());
					dest_latitude = parsedLatitude;
				} catch (Exception e) {
					dest_longitude = 0;
				}

				float distance = Utils.distanceBetween(dest_latitude,
						dest_longitude, DataHelper.getInstance()
								.getLastUserLocation());
				hotel.setDistanceFromUser(distance);
				mHotelList.add(hotel);
			}
			DataHelper.getInstance().setmHotelList(mHotelList);
		}
	}

	/**
	 * Sorts by ascending distance. Call it after updateHotelsDistance, otherwise hotels carry
	 * whatever distance was last stored. Boxing to Float gives a total order in which NaN sorts
	 * last.
	 */
	public static void sortHotelArrayByDistance() {
		Collections.sort(DataHelper.getInstance().getmHotelList(),
				new Comparator<Hotel>() {
					@Override
					public int compare(Hotel a, Hotel b) {

						return ((Float) a.getDistanceFromUser())
								.compareTo(b.getDistanceFromUser());
					}
				});
	}
	public static ArrayList<Notification>  sortNotificationByDate(ArrayList<Notification> list) {
		// Sorts the list passed in, in place, newest date first, and returns it.
		Collections.sort(list,
				new Comparator<Notification>() {
					@Override
					public int compare(Notification a, Notification b) {
						// Swapping a and b reverses the natural order of getDate's values.
						return  (b.getDate().compareTo(a.getDate()));
					}
				});
		return list;
	}
}
