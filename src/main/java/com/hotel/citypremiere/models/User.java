/*
 * Holds the signed-in member's profile from either of two sources. The JSON constructor reads the
 * server's user object and reformats the birthdate, while the Cursor constructor copies the local
 * user row as stored. Code that writes that row must therefore store the birthdate in the display
 * format, or as "", for both sources to agree. The getters return the fields unchanged.
 */
package com.hotel.citypremiere.models;

import android.content.Context;
import android.database.Cursor;

import com.hotel.citypremiere.database.DBAdapter;
import com.hotel.citypremiere.utils.MyDateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in member, built from the server's user object or from the local user row. The
 * birthdate is kept as the profile shows and edits it, "dd MMM yyyy" (the server sends
 * "yyyy-MM-dd"), or "" when unknown.
 */
public class User {

    private int id;
    private String user_username;
    private String user_password;
    private String user_title;
    private String firstName;
    private String lastName;
    private String nationality;
    private String birthDate;
    private String country;
    private String city;
    private String address;
    private String tel;
    private String email;

    /**
     * All thirteen keys are required, and a missing key throws JSONException. The last name comes
     * from the key userlast_name, spelled that way.
     */
    public User(JSONObject jsonObject, Context context) throws JSONException {
        this.id = jsonObject.getInt("user_id");
        this.user_username = jsonObject.getString("username");
        // The password is kept as the server sent it.
        this.user_password = jsonObject.getString("password");
        this.user_title = jsonObject.getString("user_title");
        this.firstName = jsonObject.getString("user_first_name");
        this.lastName = jsonObject.getString("userlast_name");
        this.nationality = jsonObject.getString("user_nationality");
        // A date that does not parse as yyyy-MM-dd gives null.
        Date birth = MyDateUtils.dateFromStringWithFormat(jsonObject.getString("user_birthdate"), "yyyy-MM-dd", context);
        // Turns the server date into the display format. For example, "1985-03-07" becomes "07 Mar
        // 1985", and a date that does not parse, or an empty one, gives "".
        this.birthDate = birth != null ? MyDateUtils.format(birth, "dd MMM yyyy", context) : "";
        this.country = jsonObject.getString("user_country");
        this.city = jsonObject.getString("user_city");
        this.address = jsonObject.getString("user_address");
        this.tel = jsonObject.getString("user_tel");
        this.email = jsonObject.getString("user_email");
    }

    /**
     * The cursor must already be on a user row. getColumnIndexOrThrow throws
     * IllegalArgumentException if any DBAdapter column is missing.
     */
    public User(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndexOrThrow(DBAdapter.USER_ID));
        this.user_username = cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.USER_USERNAME));
        this.user_password = cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.USER_PASSWORD));
        this.user_title = cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.USER_TITLE));
        this.firstName = cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.USER_FIRST_NAME));
        this.lastName = cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.USER_LAST_NAME));
        this.nationality = cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.USER_NATIONALITY));
        // Taken as stored, with no date parsing, unlike the JSON constructor.
        this.birthDate = cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.USER_BIRTHDATE));
        this.country = cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.USER_COUNTRY));
        this.city = cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.USER_CITY));
        this.address = cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.USER_ADDRESS));
        this.tel = cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.USER_TEL));
        this.email = cursor.getString(cursor.getColumnIndexOrThrow(DBAdapter.USER_EMAIL));
    }

    public int getId() {
        return id;
    }

    public String getUser_username() {
        return user_username;
    }

    public String getUser_password() {
        return user_password;
    }

    public String getUser_title() {
        return user_title;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNationality() {
        return nationality;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getEmail() {
        return email;
    }
}
