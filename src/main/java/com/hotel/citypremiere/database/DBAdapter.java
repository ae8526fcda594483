/*
 * Wraps a SQLite database with two tables: a user profile table used as a single row, and a log of
 * tracked screens with timestamps. A caller constructs the adapter with a Context and must call
 * open() before any query, because every query uses the database handle that open() sets, then
 * close() when done. DatabaseHelper creates both tables the first time the database file is
 * opened. addOrUpdateUser always writes the row whose _id is 1, and insertScreen stores times in
 * seconds.
 */
package com.hotel.citypremiere.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.hotel.citypremiere.models.User;

public class DBAdapter {
    /**
     * Primary key column name used by both tables.
     */
    public static final String ID_KEY = "_id";

    public static final String USER_ID = "user_id";
    public static final String USER_FIRST_NAME = "first_name";
    public static final String USER_LAST_NAME = "last_name";
    public static final String USER_NATIONALITY = "nationality";
    public static final String USER_BIRTHDATE = "birthdate";
    public static final String USER_COUNTRY = "country";
    public static final String USER_CITY = "city";
    public static final String USER_ADDRESS = "address";
    public static final String USER_EMAIL = "email";
    public static final String USER_TEL = "tel";
    public static final String USER_USERNAME = "user_username";
    public static final String USER_PASSWORD = "user_password";
    public static final String USER_TITLE = "user_title";

    public static final String TABLE_USER = "user";
    public static final String TABLE_TRACKING = "tracking";

    // Tracking table
    public static final String TRACKING_DATETIME = "date_time";
    public static final String TRACKING_SCREEN = "screen";

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "hotel_db";

    private static final String TABLE_USER_CREATE = "create table user (" +
            "_id integer primary key, " +
            "user_id integer," +
            "first_name text," +
            "last_name text," +
            "nationality text," +
            "birthdate text," +
            "country text," +
            "city text," +
            "address text," +
            "user_username text," +
            "user_password text," +
            "user_title text," +
            "tel text," +
            "email text)";

    private static final String TABLE_TRACKING_CREATE = "create table tracking (" +
            "_id integer primary key autoincrement," +
            "date_time INTEGER NOT NULL DEFAULT (strftime('%s','now'))," +
            "screen integer)";

    /**
     * Null until open() runs; every query method dereferences it.
     */
    private SQLiteDatabase mDb;
    private final Context mContext;
    private DatabaseHelper mDbHelper;

    public DBAdapter(Context context) {
        mContext = context;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            // Passing a null cursor factory makes SQLite use the default cursor.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet, creating both tables in one go.
            db.execSQL(TABLE_USER_CREATE);
            db.execSQL(TABLE_TRACKING_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only logs; the schema and rows are left as they are.
            Log.w("TAG", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
        }
    }

    // ///////////////////////////////////////////////////////
    // CONTROL: OPEN/CLOSE CONNECTION
    // ///////////////////////////////////////////////////////

    public DBAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mContext);
        // The first call creates the database file, which triggers onCreate.
        mDb = mDbHelper.getWritableDatabase();

        // Returning this allows new DBAdapter(context).open() as one expression.
        return this;
    }

    public void close() {
        // After this, open() must be called again before any further query.
        mDbHelper.close();
    }

    // //////////////////////////////////////////////////////////
    // USER TABLE
    // //////////////////////////////////////////////////////////

    // Returns true if a row exists with given idKey.
    public boolean userExistsByIdKey(int idKey) {
        // Only the _id column is fetched, since the row count alone answers the question.
        Cursor cursor = mDb.query(TABLE_USER, new String[]{ID_KEY},
                ID_KEY + " = " + idKey, null, null, null, null);

        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    public Cursor getUserByIdKey(int idKey) {
        // For idKey 5 this builds SELECT * FROM user WHERE user._id = 5.
        String sql = "SELECT " + " * " + " FROM user WHERE " + TABLE_USER
                + "." + DBAdapter.ID_KEY + " = " + idKey;

        Cursor cursor = mDb.rawQuery(sql, null);
        // The cursor is positioned on the first row, or is empty if no row matched; the caller
        // must close it.
        cursor.moveToFirst();

        return cursor;
    }

    public void addOrUpdateUser(User user) {
        ContentValues cv = new ContentValues();

        cv.put(USER_ID, user.getId());
        cv.put(USER_FIRST_NAME, user.getFirstName());
        cv.put(USER_LAST_NAME, user.getLastName());
        cv.put(USER_NATIONALITY, user.getNationality());
        cv.put(USER_BIRTHDATE, user.getBirthDate());
        cv.put(USER_COUNTRY, user.getCountry());
        cv.put(USER_CITY, user.getCity());
        cv.put(USER_ADDRESS, user.getAddress());
        cv.put(USER_TEL, user.getTel());
        cv.put(USER_EMAIL, user.getEmail());
        cv.put(USER_TITLE, user.getUser_title());
        cv.put(USER_USERNAME, user.getUser_username());
        cv.put(USER_PASSWORD, user.getUser_password());

        // Row 1 is always the target: on an empty table the insert gets _id 1 because _id is an
        // integer primary key, so later calls update that same row.
        if (userExistsByIdKey(1)) {
            mDb.update(TABLE_USER, cv, ID_KEY + " = " + 1, null);
        } else {
            mDb.insert(TABLE_USER, null, cv);
        }
    }

    public boolean deleteUser(int idKey) {
        // True when at least one row was removed.
        return mDb.delete(TABLE_USER, ID_KEY + "=" + idKey, null) > 0;
    }

    // ** TRACKING TABLE
    /*
     * Return a cursor over all tracked screens in the database
     *
     * @return Cursor over all tracked screens
     */
    public Cursor getAllScreens() {
        String sql = "SELECT * FROM tracking";

        Cursor cursor = mDb.rawQuery(sql, null);
        // Positioned on the first row if any exists; the caller owns the cursor and must close it.
        cursor.moveToFirst();

        return cursor;
    }

    public boolean insertScreen(int screen, long date) {
        ContentValues cv = new ContentValues();
        // The date is taken in milliseconds and stored in seconds by integer division, so 5999
        // becomes 5.
        cv.put(TRACKING_DATETIME, date / 1000);
        cv.put(TRACKING_SCREEN, screen);

        // insert returns -1 on failure and a positive row id on success.
        return (mDb.insert(TABLE_TRACKING, null, cv) > 0);
    }

    public boolean deleteAllScreens() {
        // A null where clause removes every row in the tracking table.
        return mDb.delete(TABLE_TRACKING, null, null) > 0;
    }
}
