package com.hotel.citypremiere.utils;

import android.content.Context;
import android.database.Cursor;

import com.hotel.citypremiere.api.DataHelper;
import com.hotel.citypremiere.database.DBAdapter;

import java.util.ArrayList;

/**
 * Screen visits kept in the tracking table until the server has them.
 */
public class TrackerUtils {

	public static void insertTrackingData(DataHelper.CURRENT_SCREEN screen, Context context) {
		DBAdapter dbAdapter = new DBAdapter(context).open();
		dbAdapter.insertScreen(screen.ordinal(), System.currentTimeMillis());
		dbAdapter.close();
	}

	/**
	 * Fills screens with the stored screen ordinals and timesVisited with their times (Unix
	 * seconds), row by row.
	 */
	public static void getAllTrackingData(ArrayList<String> screens, ArrayList<String> timesVisited, Context context) {
		DBAdapter dbAdapter = new DBAdapter(context).open();
		Cursor cursor = dbAdapter.getAllScreens();
		for (; !cursor.isAfterLast(); cursor.moveToNext()) {
			screens.add(cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.TRACKING_SCREEN)));
			timesVisited.add(cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.TRACKING_DATETIME)));
		}
		cursor.close();
		dbAdapter.close();
	}

	public static void deleteAllTrackingData(Context context) {
		DBAdapter dbAdapter = new DBAdapter(context).open();
		dbAdapter.deleteAllScreens();
		dbAdapter.close();
	}
}
