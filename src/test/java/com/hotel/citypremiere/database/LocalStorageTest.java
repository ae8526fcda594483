/*
 * Checks the app's local storage for the signed-in user and for screen-visit tracking, under
 * Robolectric. The user test keeps one DBAdapter open across add, update, read and delete, and
 * always reads the row with key 1. The tracking test goes through static TrackerUtils calls that
 * each take the context.
 */
package com.hotel.citypremiere.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.models.User;
import com.hotel.citypremiere.utils.TrackerUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private User user(int id, String city) throws Exception {
		// Only user_id and user_city vary, so the update check can tell two stored users apart.
		return new User(new JSONObject().put("user_id", id).put("username", "ann@mail.example").put("password", "pw")
				.put("user_title", "Mrs").put("user_first_name", "Ann").put("userlast_name", "Lee")
				.put("user_nationality", "Jordan").put("user_birthdate", "1990-03-05").put("user_country", "Jordan")
				.put("user_city", city).put("user_address", "1 Main St").put("user_tel", "+962 6 555")
				.put("user_email", "ann@mail.example"), context);
	}

	/**
	 * Reads key 1, the row that addOrUpdateUser fills, and closes the cursor once the User is
	 * built from it.
	 */
	private User storedUser(DBAdapter db) {
		Cursor cursor = db.getUserByIdKey(1);
		User user = new User(cursor);
		cursor.close();
		return user;
	}

	@Test
	public void theSignedInUserIsStoredUpdatedAndDeleted() throws Exception {
		DBAdapter db = new DBAdapter(context).open();
		db.addOrUpdateUser(user(42, "Amman"));
		User stored = storedUser(db);
		assertEquals(42, stored.getId());
		// The ISO birthdate "1990-03-05" is expected back as "05 Mar 1990".
		assertEquals(Arrays.asList("ann@mail.example", "pw", "Mrs", "Ann", "Lee", "Jordan", "05 Mar 1990", "Jordan",
				"Amman", "1 Main St", "+962 6 555", "ann@mail.example"),
				Arrays.asList(stored.getUser_username(), stored.getUser_password(), stored.getUser_title(),
						stored.getFirstName(), stored.getLastName(), stored.getNationality(), stored.getBirthDate(),
						stored.getCountry(), stored.getCity(), stored.getAddress(), stored.getTel(), stored.getEmail()));

		// A second user replaces the row at key 1 instead of adding key 2.
		db.addOrUpdateUser(user(43, "Aqaba"));
		assertEquals(43, storedUser(db).getId());
		assertEquals("Aqaba", storedUser(db).getCity());
		assertFalse(db.userExistsByIdKey(2));

		assertTrue(db.deleteUser(1));
		assertFalse(db.userExistsByIdKey(1));
		db.close();
	}

	@Test
	public void screenVisitsAreStoredReadInOrderAndDeleted() {
		// Current time in seconds, the unit the stored visit times are compared in.
		long before = System.currentTimeMillis() / 1000;
		TrackerUtils.insertTrackingData(DataHelper.CURRENT_SCREEN.ROOM_LIST_SCREEN, context);
		TrackerUtils.insertTrackingData(DataHelper.CURRENT_SCREEN.MAIL_DETAIL_SCREEN, context);

		ArrayList<String> screens = new ArrayList<>(), times = new ArrayList<>();
		TrackerUtils.getAllTrackingData(screens, times, context);
		// Screen codes come back as strings, in the order they were inserted.
		assertEquals(Arrays.asList("3", "10"), screens);
		assertEquals(2, times.size());
		// Each time must lie within 2 seconds of the start, allowing for a clock tick during the
		// test.
		for (String time : times)
			assertTrue(Math.abs(Long.parseLong(time) - before) <= 2);

		TrackerUtils.deleteAllTrackingData(context);
		screens.clear();
		times.clear();
		TrackerUtils.getAllTrackingData(screens, times, context);
		assertTrue(screens.isEmpty() && times.isEmpty());
	}
}
