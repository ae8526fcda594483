/*
 * Keeps hotels, users, mails, devices, tracking rows and bookings in memory and turns each
 * /hotels/request call into a JSON result chosen by rqtype. Availability answers number every
 * offered night in mOffered, and booking accepts only those numbers, so a booking must follow an
 * availability call made in the same run.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the hotel backend's /hotels/request: answers each rqtype the app sends with
 * {"result": ...}, computed from stubs/server/data (hotels.json, users.json, mails.json) and the
 * request; texts given as {"en", "ar"} are answered in the request's lang.
 */
final class HotelBackend {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	private static final String[] USER_KEYS = {"username", "password", "user_title", "user_first_name", "userlast_name",
			"user_nationality", "user_birthdate", "user_country", "user_city", "user_address", "user_tel", "user_email"};
	private static final String[] GUEST_KEYS = {"user_title", "user_first_name", "userlast_name", "user_country",
			"user_email", "user_mobile"};

	/** One night of one room type at one rate, as offered by an availability answer. */
	private record Night(int room, int rate, LocalDate date) {
	}

	private final JsonObject mData;
	private final List<JsonObject> mUsers = new ArrayList<>();
	private final List<JsonObject> mMails = new ArrayList<>();
	private final JsonArray mNewDeviceMails;
	private final Map<String, Integer> mDevices = new HashMap<>();
	private final Map<Integer, Night> mOffered = new HashMap<>();
	/** Rooms booked per room type and night ("id@date"). */
	private final Map<String, Integer> mBooked = new HashMap<>();
	private final List<JsonObject> mTracking = new ArrayList<>();
	private final Set<String> mImagePaths = new HashSet<>();
	private int mNextMailId;

	HotelBackend() throws Exception {
		mData = StubServers.readJson("hotels.json").getAsJsonObject();
		for (JsonElement user : StubServers.readJson("users.json").getAsJsonObject().getAsJsonArray("users"))
			mUsers.add(user.getAsJsonObject());
		JsonObject mails = StubServers.readJson("mails.json").getAsJsonObject();
		mNewDeviceMails = mails.getAsJsonArray("to_every_new_device");
		for (JsonElement mail : mails.getAsJsonArray("mails")) {
			mMails.add(mail.getAsJsonObject());
			mDevices.put(mail.getAsJsonObject().get("device_token").getAsString(), -1);
			mNextMailId = Math.max(mNextMailId, mail.getAsJsonObject().get("device_notif_id").getAsInt());
		}
		collectImagePaths(mData);
	}

	Set<String> imagePaths() {
		return mImagePaths;
	}

	synchronized StubServers.Reply answer(StubServers.Request r) {
		JsonElement result;
		switch (String.valueOf(r.param("rqtype"))) {
			case "1" -> {
				JsonArray hotels = new JsonArray();
				for (JsonElement hotel : mData.getAsJsonArray("hotels"))
					if (hotel.getAsJsonObject().get("customer_id").getAsString().equals(r.param("customer")))
						hotels.add(without(hotel.getAsJsonObject(), "gallery", "rooms", "offers", "restaurants", "services"));
				result = hotels;
			}
			case "2" -> result = hotelPart(r, "rooms");
			case "3" -> result = hotelPart(r, "offers");
			case "4" -> result = hotelPart(r, "restaurants");
			case "5" -> result = hotelPart(r, "gallery");
			case "14" -> result = hotelPart(r, "services");
			case "6" -> result = saveUser(r);
			case "17" -> result = signIn(r);
			case "7" -> result = registerDevice(r);
			case "9" -> result = mails(r.param("device_token"));
			case "10", "11" -> result = readOrDeleteMail(r);
			case "15" -> result = track(r);
			case "16" -> result = availability(r);
			case "13" -> result = new JsonPrimitive(book(r));
			default -> {
				return new StubServers.Reply(400, "text/plain", "unknown rqtype " + r.param("rqtype"));
			}
		}
		JsonObject envelope = new JsonObject();
		envelope.add("result", localize(result, "ar".equals(r.param("lang")) ? "ar" : "en"));
		return new StubServers.Reply(200, "application/json; charset=utf-8", envelope.toString());
	}

	// ---- hotels

	private JsonObject hotel(String code) {
		for (JsonElement hotel : mData.getAsJsonArray("hotels"))
			if (hotel.getAsJsonObject().get("hotel_id").getAsString().equals(code))
				return hotel.getAsJsonObject();
		return null;
	}

	/** The rooms, offers, restaurants, services or gallery paths of hotel_code ([] for another code). */
	private JsonArray hotelPart(StubServers.Request r, String part) {
		JsonObject hotel = hotel(r.param("hotel_code"));
		JsonArray list = new JsonArray();
		if (hotel != null)
			for (JsonElement item : hotel.getAsJsonArray(part))
				list.add(item.isJsonObject() ? without(item.getAsJsonObject(), "stay") : item);
		return list;
	}

	// ---- users

	private JsonObject user(String key, String value) {
		for (JsonObject user : mUsers)
			if (user.get(key).getAsString().equalsIgnoreCase(value))
				return user;
		return null;
	}

	/** Join (no signed-in user: a new username) or update the signed-in user's profile. */
	private JsonElement saveUser(StubServers.Request r) {
		JsonObject user;
		if ("-1".equals(r.param("user"))) {
			if (user("username", r.param("username")) != null)
				return new JsonPrimitive("Member already exists");
			user = new JsonObject();
			user.addProperty("user_id", mUsers.stream().mapToInt(u -> u.get("user_id").getAsInt()).max().orElse(0) + 1);
			user.addProperty("confirmed", true);
			user.addProperty("server_error", false);
			mUsers.add(user);
		} else if ((user = user("user_id", r.param("user"))) == null) {
			return new JsonPrimitive("Member not found");
		}
		for (String key : USER_KEYS)
			if (r.param(key) != null || !user.has(key))
				user.addProperty(key, r.param(key) == null ? "" : r.param(key));
		return without(user, "confirmed", "server_error");
	}

	private JsonElement signIn(StubServers.Request r) {
		JsonObject user = user("username", r.param("username"));
		if (user == null)
			return new JsonPrimitive("Member not found");
		if (user.get("server_error").getAsBoolean())
			return new JsonPrimitive("Server error");
		if (!user.get("password").getAsString().equals(r.param("password")))
			return new JsonPrimitive("Incorrect password");
		if (!user.get("confirmed").getAsBoolean())
			return new JsonPrimitive("Member not confirmed");
		return without(user, "confirmed", "server_error");
	}

	// ---- devices and mails

	/** Stores the push token (imei_token) with the user; a new token gets the mails for every new device. */
	private JsonElement registerDevice(StubServers.Request r) {
		String token = r.param("imei_token");
		if (token != null && mDevices.put(token, Integer.parseInt(r.param("user"))) == null) {
			String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
			for (JsonElement template : mNewDeviceMails) {
				JsonObject mail = template.getAsJsonObject().deepCopy();
				mail.addProperty("device_notif_id", ++mNextMailId);
				mail.addProperty("device_token", token);
				mail.addProperty("notif_date", now);
				mail.addProperty("is_read", false);
				mMails.add(mail);
			}
		}
		return new JsonPrimitive("OK");
	}

	private JsonArray mails(String token) {
		JsonArray list = new JsonArray();
		for (JsonObject mail : mMails)
			if (mail.get("device_token").getAsString().equals(token)) {
				JsonObject answer = without(mail, "device_token", "hotel_id");
				answer.add("hotel_name", hotel(mail.get("hotel_id").getAsString()).get("hotel_name"));
				list.add(answer);
			}
		return list;
	}

	/** rqtype 10 marks the mail read, 11 deletes it. */
	private JsonElement readOrDeleteMail(StubServers.Request r) {
		for (Iterator<JsonObject> it = mMails.iterator(); it.hasNext(); ) {
			JsonObject mail = it.next();
			if (mail.get("device_notif_id").getAsString().equals(r.param("device_notif_id"))) {
				if (r.param("rqtype").equals("11"))
					it.remove();
				else
					mail.addProperty("is_read", true);
				return new JsonPrimitive("OK");
			}
		}
		return new JsonPrimitive("Mail not found");
	}

	// ---- tracking

	private JsonElement track(StubServers.Request r) {
		List<String> screens = r.params("current_screen"), times = r.params("time_visited");
		if (screens.size() != times.size())
			return new JsonPrimitive("Invalid tracking data");
		for (int i = 0; i < screens.size(); i++) {
			JsonObject row = new JsonObject();
			row.addProperty("user", Integer.parseInt(r.param("user")));
			row.addProperty("screen", Integer.parseInt(screens.get(i)));
			row.addProperty("time", Long.parseLong(times.get(i)));
			mTracking.add(row);
		}
		return new JsonPrimitive("OK");
	}

	// ---- availability and booking

	/** The nights from arrival_date up to departure_date, or null when the dates are not a stay from today on. */
	private static List<LocalDate> nights(StubServers.Request r) {
		try {
			List<LocalDate> nights = new ArrayList<>();
			LocalDate departure = LocalDate.parse(r.param("departure_date"), DAY);
			for (LocalDate night = LocalDate.parse(r.param("arrival_date"), DAY); night.isBefore(departure); night = night.plusDays(1))
				nights.add(night);
			return nights.isEmpty() || nights.get(0).isBefore(LocalDate.now()) ? null : nights;
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private static boolean fits(JsonObject room, int adults, int children) {
		JsonObject stay = room.getAsJsonObject("stay");
		return adults >= 1 && adults <= stay.get("adults").getAsInt() && children >= 0 && children <= stay.get("children").getAsInt();
	}

	private int free(JsonObject room, LocalDate night) {
		return room.getAsJsonObject("stay").get("count").getAsInt()
				- mBooked.getOrDefault(room.get("accomodation_id").getAsInt() + "@" + night, 0);
	}

	/** Per requested room, every rate of every room type that fits its guests and is free each night. */
	private JsonElement availability(StubServers.Request r) {
		JsonObject hotel = hotel(r.param("hotel_code"));
		List<LocalDate> nights = nights(r);
		if (hotel == null || nights == null)
			return new JsonPrimitive("Invalid hotel or dates");
		JsonArray result = new JsonArray();
		for (JsonElement wanted : JsonParser.parseString(r.bodyText()).getAsJsonArray()) {
			int adults = wanted.getAsJsonObject().get("adults").getAsInt();
			int children = wanted.getAsJsonObject().get("children").getAsInt();
			JsonArray rooms = new JsonArray();
			for (JsonElement element : hotel.getAsJsonArray("rooms")) {
				JsonObject room = element.getAsJsonObject();
				if (fits(room, adults, children) && nights.stream().allMatch(night -> free(room, night) > 0))
					for (int rate = 0; rate < mData.getAsJsonArray("rates").size(); rate++)
						rooms.add(offer(room, rate, adults, children, nights));
			}
			JsonObject entry = new JsonObject();
			entry.add("availabilities", rooms);
			result.add(entry);
		}
		return result;
	}

	private double price(JsonObject room, JsonObject rate, int adults, int children, LocalDate night) {
		JsonObject stay = room.getAsJsonObject("stay");
		boolean weekend = night.getDayOfWeek() == DayOfWeek.FRIDAY || night.getDayOfWeek() == DayOfWeek.SATURDAY;
		double roomPrice = stay.get(adults >= 2 ? "p2" : "p1").getAsDouble() + children * stay.get("child").getAsDouble();
		return roomPrice * rate.get("factor").getAsDouble() * (weekend ? mData.get("weekend_factor").getAsDouble() : 1)
				+ (adults + children) * rate.get("per_person").getAsDouble();
	}

	private JsonObject offer(JsonObject room, int rateIndex, int adults, int children, List<LocalDate> nights) {
		JsonObject rate = mData.getAsJsonArray("rates").get(rateIndex).getAsJsonObject();
		JsonArray ids = new JsonArray();
		double total = 0, min1 = Double.MAX_VALUE, min2 = Double.MAX_VALUE;
		for (LocalDate night : nights) {
			total += price(room, rate, adults, children, night);
			min1 = Math.min(min1, price(room, rate, 1, 0, night));
			min2 = Math.min(min2, price(room, rate, 2, 0, night));
			int id = mOffered.size() + 1;
			mOffered.put(id, new Night(room.get("accomodation_id").getAsInt(), rateIndex, night));
			ids.add(id);
		}
		JsonObject offer = new JsonObject();
		offer.add("accomodation_id", room.get("accomodation_id"));
		offer.add("accomodation_name", room.get("accomodation_name"));
		offer.addProperty("min_p1", money(min1));
		offer.addProperty("min_p2", money(min2));
		offer.addProperty("ratePerNight", money(total / nights.size()));
		offer.add("id_availabilities", ids);
		offer.add("rate_desc", rate.get("rate_desc"));
		offer.add("rate_text", rate.get("rate_text"));
		return offer;
	}

	private static String money(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	/** Checks every room against the offered nights, guests and free rooms, then stores the booking. */
	private String book(StubServers.Request r) {
		JsonObject hotel = hotel(r.param("hotel_code"));
		List<LocalDate> nights = nights(r);
		JsonArray rooms = JsonParser.parseString(r.bodyText()).getAsJsonArray();
		if (hotel == null || nights == null || !String.valueOf(rooms.size()).equals(r.param("number_of_rooms")))
			return "Invalid hotel, dates or rooms";
		Map<String, Integer> wanted = new HashMap<>();
		for (JsonElement element : rooms) {
			JsonObject booked = element.getAsJsonObject();
			for (String key : GUEST_KEYS)
				if (booked.get(key).isJsonNull() || booked.get(key).getAsString().isBlank())
					return "Missing " + key;
			JsonObject room = null;
			for (JsonElement candidate : hotel.getAsJsonArray("rooms"))
				if (candidate.getAsJsonObject().get("accomodation_id").equals(booked.get("accomodation_id")))
					room = candidate.getAsJsonObject();
			if (room == null || !fits(room, booked.get("adults").getAsInt(), booked.get("children").getAsInt()))
				return "Room type does not fit";
			Set<LocalDate> covered = new HashSet<>();
			Set<Integer> rates = new HashSet<>();
			for (JsonElement id : booked.getAsJsonArray("id_availabilities")) {
				Night night = mOffered.get(id.getAsInt());
				if (night == null || night.room() != room.get("accomodation_id").getAsInt() || !covered.add(night.date()))
					return "Unknown availability " + id;
				rates.add(night.rate());
			}
			if (!covered.equals(new HashSet<>(nights)) || rates.size() != 1)
				return "Availabilities do not cover the stay";
			for (LocalDate night : nights)
				wanted.merge(room.get("accomodation_id").getAsInt() + "@" + night, 1, Integer::sum);
		}
		for (Map.Entry<String, Integer> need : wanted.entrySet()) {
			String[] roomAndNight = need.getKey().split("@");
			for (JsonElement room : hotel.getAsJsonArray("rooms"))
				if (room.getAsJsonObject().get("accomodation_id").getAsString().equals(roomAndNight[0])
						&& free(room.getAsJsonObject(), LocalDate.parse(roomAndNight[1])) < need.getValue())
					return "Sold out";
		}
		wanted.forEach((key, count) -> mBooked.merge(key, count, Integer::sum));
		return "OK";
	}

	// ---- JSON helpers

	private static JsonObject without(JsonObject object, String... keys) {
		JsonObject copy = object.deepCopy();
		for (String key : keys)
			copy.remove(key);
		return copy;
	}

	/** A copy where every {"en": .., "ar": ..} text becomes the one of lang. */
	private static JsonElement localize(JsonElement element, String lang) {
		if (element.isJsonArray()) {
			JsonArray copy = new JsonArray();
			for (JsonElement item : element.getAsJsonArray())
				copy.add(localize(item, lang));
			return copy;
		}
		if (!element.isJsonObject())
			return element;
		JsonObject object = element.getAsJsonObject();
		if (object.size() == 2 && object.has("en") && object.has("ar"))
			return object.get(lang);
		JsonObject copy = new JsonObject();
		for (Map.Entry<String, JsonElement> entry : object.entrySet())
			copy.add(entry.getKey(), localize(entry.getValue(), lang));
		return copy;
	}

	private void collectImagePaths(JsonElement element) {
		if (element.isJsonArray() || element.isJsonObject())
			for (JsonElement child : element.isJsonArray() ? element.getAsJsonArray() : element.getAsJsonObject().asMap().values())
				collectImagePaths(child);
		else if (element.isJsonPrimitive() && element.getAsString().startsWith("/images/"))
			mImagePaths.add(element.getAsString());
	}
}
