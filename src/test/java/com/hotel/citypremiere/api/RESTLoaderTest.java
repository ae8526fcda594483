/*
 * Calls RESTLoader directly against StubServers, once for each of its three verbs. load runs
 * loadInBackground on the test thread, asserts a 200 code and returns the body; params builds the
 * Bundle that every request needs. Both are package-private static so DataParserTest can reuse
 * them. The GET test checks the query, the POST test sends form fields, string lists and the
 * signed-in user, and the POST_JSON test sends a body for availability and then for a booking.
 */
package com.hotel.citypremiere.api;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.Bundle;

import com.google.gson.GsonBuilder;
import com.hotel.citypremiere.models.AvailableRoom;
import com.hotel.citypremiere.models.BookingAvailability;
import com.hotel.citypremiere.models.BookingRoom;
import com.hotel.citypremiere.models.Hotel;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServers;

/** RESTLoader's three verbs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RESTLoaderTest {

	@BeforeClass
	public static void startServers() throws Exception {
		StubServers.start();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		StubServers.stop();
	}

	static String load(RESTLoader.HTTPVerb verb, String url, Bundle params) {
		// Calling loadInBackground directly runs the request on the current thread, with no loader
		// manager involved.
		RESTLoader.RESTResponse response = new RESTLoader(RuntimeEnvironment.getApplication(), verb, Uri.parse(url), params).loadInBackground();
		assertEquals(200, response.getCode());
		return response.getData();
	}

	static Bundle params(int rqtype, String... keysAndValues) {
		Bundle params = new Bundle();
		params.putInt("rqtype", rqtype);
		// rqtype goes in as an int and rsformat as the string "2"; the varargs must come in key
		// and value pairs, or the loop reads past the end.
		params.putString("rsformat", "2");
		for (int i = 0; i < keysAndValues.length; i += 2)
			params.putString(keysAndValues[i], keysAndValues[i + 1]);
		return params;
	}

	@Test
	public void getPutsTheParamsAndCustomerIntoTheQuery() {
		// the backend answers the hotels of the customer RESTLoader adds, in the language of the URL's own query
		ArrayList<Hotel> hotels = DataParser.parseHotelsList(load(RESTLoader.HTTPVerb.GET,
				"https://apps.hotel-service.example/hotels/request?&lang=ar", params(1)));
		// The three hotels come back with Arabic names and cities because the URL's query asks for
		// "ar".
		assertEquals(3, hotels.size());
		assertEquals("فندق مارينا بيرل", hotels.get(0).getHotelName());
		assertEquals("دبي", hotels.get(1).getHotelCity());
	}

	@Test
	public void postSendsAFormWithListsAndTheSignedInUser() {
		String signIn = load(RESTLoader.HTTPVerb.POST, "https://api.example/hotels/request?",
				params(17, "username", "sara.haddad@mail.example", "password", "Pearl#2024"));
		// Signing in as the first user gives id 1.
		assertEquals(1, DataParser.parseUser(signIn, RuntimeEnvironment.getApplication()).getId());

		Bundle tracking = params(15);
		// current_screen and time_visited are parallel lists: two screens with two times answer
		// "OK", and two screens with one time answer "Invalid tracking data".
		tracking.putStringArrayList("current_screen", new ArrayList<>(Arrays.asList("3", "5")));
		tracking.putStringArrayList("time_visited", new ArrayList<>(Arrays.asList("1741000000", "1741000042")));
		assertEquals("OK", DataParser.getStringResponse(load(RESTLoader.HTTPVerb.POST, "https://api.hotel-service.example/hotels/request?", tracking)));
		tracking.putStringArrayList("time_visited", new ArrayList<>(Collections.singletonList("1741000000")));
		assertEquals("Invalid tracking data", DataParser.getStringResponse(load(RESTLoader.HTTPVerb.POST, "https://api.hotel-service.example/hotels/request?", tracking)));

		// join (no local user yet), then update the profile of the user the loader sends
		Bundle join = params(6, "username", "nadia.saleh@mail.example", "password", "Nadia#1", "user_first_name", "Nadia", "user_city", "Doha");
		int id = DataParser.parseUser(load(RESTLoader.HTTPVerb.POST, "https://api.hotel-service.example/hotels/request", join), RuntimeEnvironment.getApplication()).getId();
		// Storing the id makes the loader send it, so the same rqtype 6 now updates this user's
		// city.
		DataParser.setLocalUserID(id, RuntimeEnvironment.getApplication());
		Bundle update = params(6, "username", "nadia.saleh@mail.example", "password", "Nadia#1", "user_city", "Muscat");
		assertEquals("Muscat", DataParser.parseUser(load(RESTLoader.HTTPVerb.POST, "https://api.hotel-service.example/hotels/request", update), RuntimeEnvironment.getApplication()).getCity());
	}

	@Test
	public void postJsonSendsTheBodyAndTheParamsInTheQuery() {
		DateTimeFormatter format = DateTimeFormatter.ofPattern("dd/MM/yyyy");
		// Seven and nine days ahead, so the stay is always in the future and lasts two nights.
		String arrival = LocalDate.now().plusDays(7).format(format), departure = LocalDate.now().plusDays(9).format(format);
		Bundle availability = params(16, "arrival_date", arrival, "departure_date", departure);
		// hotel_code is an int here, where the other requests pass it as a string.
		availability.putInt("hotel_code", 101);
		// The body asks for two rooms: two adults with two children, and one adult alone.
		availability.putString(RESTLoader.JSON_POST_BODY, "[{\"adults\":2,\"children\":2},{\"adults\":1,\"children\":0}]");
		ArrayList<BookingAvailability> rooms = DataParser.parseBookingAvailabilityList(load(RESTLoader.HTTPVerb.POST_JSON,
				"https://apps.booking-service.example/hotels/request?", availability));
		// One result per requested room: every offer for the first is accommodation 12, and the
		// second has nine offers.
		assertEquals(2, rooms.size());
		for (AvailableRoom offer : rooms.get(0).getListAvailabilityRooms())
			assertEquals(12, offer.getAccommodationId());
		assertEquals(9, rooms.get(1).getListAvailabilityRooms().size());
		// a reload sends the same params, body included
		assertEquals(2, DataParser.parseBookingAvailabilityList(load(RESTLoader.HTTPVerb.POST_JSON,
				"https://apps.booking-service.example/hotels/request?", availability)).size());

		AvailableRoom chosen = rooms.get(0).getListAvailabilityRooms().get(0);
		assertEquals(2, chosen.getIdAvailabilities().size());
		BookingRoom room = new BookingRoom(2, 2);
		room.setUser_title("Mrs");
		room.setFirstName("Sara");
		room.setLastName("Haddad");
		room.setCountry("Jordan");
		room.setEmail_address("sara.haddad@mail.example");
		room.setMobile_number("+971 50 123 4567");
		room.setAccomodation_id(chosen.getAccommodationId());
		room.setId_availabilities(chosen.getIdAvailabilities());
		Bundle booking = params(13, "hotel_code", "101", "arrival_date", arrival, "departure_date", departure);
		booking.putInt("number_of_rooms", 1);
		// Gson writes only @Expose fields and keeps nulls, so unset booking fields are sent as
		// null.
		booking.putString(RESTLoader.JSON_POST_BODY, new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create()
				.toJson(new ArrayList<>(Collections.singletonList(room))));
		assertEquals("OK", DataParser.getStringResponse(load(RESTLoader.HTTPVerb.POST_JSON, "https://apps.booking-service.example/hotels/request?", booking)));
	}
}
