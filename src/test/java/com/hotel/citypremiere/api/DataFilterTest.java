/*
 * Tests the static DataFilter methods on data kept in the DataHelper singleton, covering hotel
 * sorting by name and by distance from the user, exact-name lookup, grouping available rooms by
 * rate, and newest-first mail order. freshState clears the singleton before each test so lists and
 * locations from one test do not reach the next. Small builders make Hotel and AvailableRoom
 * objects from JSON with only the fields under test varied.
 */
package com.hotel.citypremiere.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.location.Location;

import com.hotel.citypremiere.models.AvailableRoom;
import com.hotel.citypremiere.models.Hotel;
import com.hotel.citypremiere.models.Notification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataFilterTest {

	@Before
	public void freshState() {
		DataHelper.setInstance(null);
	}

	/**
	 * Every string field is set to "/x" and hotel_id comes from the name's hash; coordinates stay
	 * strings so an unparsable one can be tried.
	 */
	private static Hotel hotel(String name, String lat, String lng) throws Exception {
		JSONObject o = new JSONObject();
		for (String key : new String[]{"hotel_address", "hotel_city", "hotel_contact_image", "hotel_country",
				"hotel_email", "hotel_facebook", "hotel_foursquare", "hotel_tel", "hotel_twitter",
				"hotel_welcome_image", "hotel_youtube", "hotel_currency"})
			o.put(key, "/x");
		o.put("country_id", 1).put("customer_id", 4).put("hotel_id", name.hashCode());
		o.put("hotel_name", name).put("hotel_latitude", lat).put("hotel_longitude", lng);
		return new Hotel(o);
	}

	private static AvailableRoom room(int id, String rateDesc, String rate) throws Exception {
		// Uses the same rate for min_p1, min_p2 and ratePerNight, and a single availability id of
		// id times 10.
		return new AvailableRoom(new JSONObject().put("accomodation_id", id).put("accomodation_name", "r" + id)
				.put("min_p1", rate).put("min_p2", rate).put("ratePerNight", rate)
				.put("id_availabilities", new JSONArray().put(id * 10)).put("rate_desc", rateDesc).put("rate_text", ""));
	}

	private static ArrayList<String> names(ArrayList<Hotel> hotels) {
		ArrayList<String> names = new ArrayList<>();
		for (Hotel h : hotels)
			names.add(h.getHotelName());
		return names;
	}

	private static ArrayList<Integer> ids(ArrayList<AvailableRoom> rooms) {
		ArrayList<Integer> ids = new ArrayList<>();
		for (AvailableRoom r : rooms)
			ids.add(r.getAccommodationId());
		return ids;
	}

	@Test
	public void hotelsSortByNameIgnoringCaseAndAreFoundByExactName() throws Exception {
		DataHelper.getInstance().setmHotelList(new ArrayList<>(Arrays.asList(
				hotel("Gamma", "0", "0"), hotel("alpha", "0", "0"), hotel("Beta", "0", "0"))));
		// Sorting ignores case, so "alpha" comes before "Beta"; the lookup below is case-sensitive
		// and gives null for "beta".
		DataFilter.sortHotelArrayByName();
		assertEquals(Arrays.asList("alpha", "Beta", "Gamma"), names(DataHelper.getInstance().getmHotelList()));
		assertEquals("Beta", DataFilter.getHotelByName("Beta").getHotelName());
		assertNull(DataFilter.getHotelByName("beta"));
	}

	@Test
	public void hotelsGetTheirDistanceFromTheUserAndSortNearestFirst() throws Exception {
		DataHelper.getInstance().setmHotelList(new ArrayList<>(Arrays.asList(
				hotel("Abu Dhabi", "24.4539", "54.3773"), hotel("Broken", "n/a", "55"), hotel("Dubai", "25.2048", "55.2708"))));
		Location user = new Location("test");
		user.setLatitude(25.2);
		user.setLongitude(55.27);
		DataHelper.getInstance().setLastUserLocation(user);

		// Distances are computed first, because the distance sort orders by the stored values.
		DataFilter.updateHotelsDistance();
		DataFilter.sortHotelArrayByDistance();

		ArrayList<Hotel> hotels = DataHelper.getInstance().getmHotelList();
		assertEquals(Arrays.asList("Dubai", "Abu Dhabi", "Broken"), names(hotels));
		// The user is about 0.005 degrees of latitude from Dubai, which is roughly 540 m; the
		// delta allows for rounding.
		assertEquals(540, hotels.get(0).getDistanceFromUser(), 10);
		assertEquals(122500, hotels.get(1).getDistanceFromUser(), 1000);
		// unparsable coordinates are measured from (0, 0)
		assertEquals(6557000, hotels.get(2).getDistanceFromUser(), 30000);
	}

	@Test
	public void availabilityGroupsByRateSortedByPriceAndPreferredRoomGoesOnTop() throws Exception {
		ArrayList<AvailableRoom> rooms = new ArrayList<>(Arrays.asList(
				room(1, "Flexible", "120"), room(2, "Flexible", "95"), room(3, "Saver", "80"),
				room(7, "Flexible", "100"), room(4, "Saver", "85"), room(7, "Saver", "90")));

		// Each rate_desc becomes a key; room 7 appears once under each rate.
		Map<String, ArrayList<AvailableRoom>> map = DataFilter.getAvailabilityMap(rooms);
		// Saver comes before Flexible; Saver's cheapest room is 80 and Flexible's is 95.
		assertEquals(Arrays.asList("Saver", "Flexible"), new ArrayList<>(map.keySet()));
		// Within a rate, rooms run by price: Flexible gives 95 (room 2), 100 (room 7), 120 (room
		// 1).
		assertEquals(Arrays.asList(2, 7, 1), ids(map.get("Flexible")));
		assertEquals(Arrays.asList(3, 4, 7), ids(map.get("Saver")));

		// The preferred code is a string and is compared with the integer accommodation id.
		DataHelper.getInstance().setSelectedRoomTypeCode("7");
		// Room 7 moves to the front of both groups, and the other rooms keep their price order.
		DataFilter.putPreferredRoomCodeOnTop(map);
		assertEquals(Arrays.asList(7, 2, 1), ids(map.get("Flexible")));
		assertEquals(Arrays.asList(7, 3, 4), ids(map.get("Saver")));
	}

	@Test
	public void mailsSortNewestFirst() throws Exception {
		ArrayList<Notification> mails = new ArrayList<>();
		// Each mail's id is the list size when it was added, giving 0, 1 and 2 in date order as
		// written.
		for (String date : new String[]{"2023-05-01 09:00:00", "2024-01-10 18:30:00", "2024-01-10 08:15:00"})
			mails.add(new Notification(new JSONObject().put("device_notif_id", mails.size()).put("notif_subject", "s")
					.put("notif_content", "c").put("hotel_name", "h").put("notif_date", date).put("is_read", false),
					RuntimeEnvironment.getApplication()));
		DataHelper.getInstance().setListOfNotification(new ArrayList<>());

		// The list is sorted in place and returned: the later of the two mails from the same day
		// comes first, then the earlier one, then the mail from the earlier year.
		assertSame(mails, DataFilter.sortNotificationByDate(mails));
		assertEquals(1, mails.get(0).getDeviceNotifId());
		assertEquals(2, mails.get(1).getDeviceNotifId());
		assertEquals(0, mails.get(2).getDeviceNotifId());
	}
}
