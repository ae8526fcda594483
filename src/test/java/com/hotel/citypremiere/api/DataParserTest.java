/*
 * Runs DataParser on answers that StubServers gives through RESTLoaderTest's load and params
 * helpers. It covers the per-hotel lists (rooms, offers, restaurants, services, gallery), the
 * device's mails with mark-as-read, delete and registration, and sign-in, whose failures come back
 * as text. Each list is checked by size and by one field of one entry.
 */
package com.hotel.citypremiere.api;

import static com.hotel.citypremiere.api.RESTLoaderTest.load;
import static com.hotel.citypremiere.api.RESTLoaderTest.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.hotel.citypremiere.models.Accommodation;
import com.hotel.citypremiere.models.Notification;
import com.hotel.citypremiere.models.Offer;
import com.hotel.citypremiere.models.Restaurant;
import com.hotel.citypremiere.models.Service;
import com.hotel.citypremiere.models.User;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServers;

/** DataParser on the backend stand-in's answers. */
@RunWith(RobolectricTestRunner.class)
public class DataParserTest {

	private static final String URL = "https://apps.hotelservice.example/hotels/request?";

	@BeforeClass
	public static void startServers() throws Exception {
		StubServers.start();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		StubServers.stop();
	}

	/**
	 * A GET to URL with one key and value beyond the rqtype and format params.
	 */
	private static String get(int rqtype, String key, String value) {
		return load(RESTLoader.HTTPVerb.GET, URL, params(rqtype, key, value));
	}

	@Test
	public void listsOfAHotel() {
		// rqtype 2 with hotel_code 101 gives three rooms, each with a full thumbnail URL.
		ArrayList<Accommodation> rooms = DataParser.parseAccommodationList(get(2, "hotel_code", "101"));
		assertEquals(3, rooms.size());
		assertEquals("Family Room", rooms.get(1).getName());
		assertEquals("https://apps.vendor.example/images/room/12-thumb.png", rooms.get(1).getThumb());

		ArrayList<Offer> offers = DataParser.parseOfferList(get(3, "hotel_code", "201"));
		assertEquals(2, offers.size());
		assertEquals("+971 2 610 0310", offers.get(0).getTel());

		ArrayList<Restaurant> restaurants = DataParser.parseRestaurantList(get(4, "hotel_code", "102"));
		assertEquals("qahwa@hotel.example", restaurants.get(0).getEmail());

		ArrayList<Service> services = DataParser.parseServiceList(get(14, "hotel_code", "201"));
		assertEquals(3, services.size());
		assertEquals("Kids Club", services.get(1).getTitle());

		// The gallery is fetched with POST; the other lists here use GET.
		ArrayList<String> gallery = DataParser.parseImageList(load(RESTLoader.HTTPVerb.POST, URL, params(5, "hotel_code", "102")));
		assertEquals("https://apps.vendor.example/images/gallery/102-creek.png", gallery.get(1));

		// An unknown hotel code yields an empty list, not null.
		assertTrue(DataParser.parseAccommodationList(get(2, "hotel_code", "999")).isEmpty());
	}

	@Test
	public void mailsOfTheDevice() {
		ArrayList<Notification> mails = DataParser.parseNotificationList(get(9, "device_token", "device-token-1"), RuntimeEnvironment.getApplication());
		assertEquals(3, mails.size());
		assertEquals("Creekside Heritage Hotel", mails.get(1).getHotelName());
		assertFalse(mails.get(1).isRead());
		assertEquals(2025 - 1900, mails.get(1).getDate().getYear());

		// After rqtype 10 on mail 2 and rqtype 11 on mail 3, the list has two mails and its second
		// is read; repeating 11 on mail 3 answers "Mail not found".
		assertEquals("OK", DataParser.getStringResponse(get(10, "device_notif_id", "2")));
		assertEquals("OK", DataParser.getStringResponse(get(11, "device_notif_id", "3")));
		assertEquals("Mail not found", DataParser.getStringResponse(get(11, "device_notif_id", "3")));
		mails = DataParser.parseNotificationList(get(9, "device_token", "device-token-1"), RuntimeEnvironment.getApplication());
		assertEquals(2, mails.size());
		assertTrue(mails.get(1).isRead());

		// a new device gets the welcome mails once it is registered
		Bundle register = params(7, "imei_token", "fresh-token");
		assertEquals("OK", DataParser.getStringResponse(load(RESTLoader.HTTPVerb.GET, URL, register)));
		assertEquals(2, DataParser.parseNotificationList(get(9, "device_token", "fresh-token"), RuntimeEnvironment.getApplication()).size());
	}

	@Test
	public void signInAnswersAUserOrText() {
		User user = DataParser.parseUser(load(RESTLoader.HTTPVerb.POST, URL,
				params(17, "username", "sara.haddad@mail.example", "password", "Pearl#2024")), RuntimeEnvironment.getApplication());
		assertEquals("Haddad", user.getLastName());
		assertEquals("12 Apr 1988", user.getBirthDate());

		// Each row is username, password and the text the server answers; these are read with
		// getStringResponse, not parseUser.
		String[][] answers = {
				{"sara.haddad@mail.example", "wrong", "Incorrect password"},
				{"nobody@mail.example", "x", "Member not found"},
				{"omar.khalil@mail.example", "Creek#2024", "Member not confirmed"},
				{"lina.farah@mail.example", "Bay#2024", "Server error"}};
		for (String[] answer : answers) {
			String data = load(RESTLoader.HTTPVerb.POST, URL, params(17, "username", answer[0], "password", answer[1]));
			assertEquals(answer[2], DataParser.getStringResponse(data));
		}
	}
}
