/*
 * Holds one hotel's profile as parsed from a server JSON object: ids, contact details, social
 * links, coordinates, currency and image paths. The constructor reads each key eagerly with getInt
 * or getString, so a missing required key throws a JSONException, while page images are optional.
 * Image paths from the response become absolute URLs by prefixing a fixed host. getHotelJson
 * builds a small JSON object with name, address, telephone and email, and distanceFromUser is
 * never filled from JSON; it stays 0 until setDistanceFromUser is called.
 */
package com.hotel.citypremiere.models;

import com.hotel.citypremiere.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hotel {

    private int countryId;
    private int customerId;
    private int hotelId;
    private String hotelName;
    private String hotelAddress;
    private String hotelTel;
    private String hotelContactImage;
    private String hotelWelcomeImage;
    private String hotelCity;
    private String hotelCountry;
    private String hotelEmail;
    /**
     * Always non-null after construction; empty when the response has no page image array.
     */
    private ArrayList<String> hotelPageImages;
    private String hotelFacebook;
    private String hotelTwitter;
    private String hotelFoursquare;
    private String hotelYouTube;
    /**
     * Coordinates stay as the strings received; nothing here parses them into numbers.
     */
    private String hotelLatitude;
    private String hotelLongitude;
    private String hotelCurrency;
    /**
     * Not part of the server JSON; defaults to 0 until the caller sets it.
     */
    private float distanceFromUser;

    public Hotel(JSONObject jsonObject) throws JSONException {

        // country_id, customer_id and hotel_id are read with getInt, so each must be present and
        // convertible to an int.
        this.countryId = jsonObject.getInt("country_id");
        this.customerId = jsonObject.getInt("customer_id");
        this.hotelId = jsonObject.getInt("hotel_id");
        this.hotelAddress = jsonObject.getString("hotel_address");
        this.hotelCity = jsonObject.getString("hotel_city");
        this.hotelName = jsonObject.getString("hotel_name");
        // The response carries a path and the format call prepends the host, so a value of
        // /img/a.jpg becomes the host followed by /img/a.jpg. The path is inserted as given, so it
        // needs its own leading slash.
        this.hotelContactImage = String.format("https://apps.vendor.example%s",jsonObject.getString("hotel_contact_image"));
        this.hotelLatitude = jsonObject.getString("hotel_latitude");
        this.hotelLongitude = jsonObject.getString("hotel_longitude");
        this.hotelCountry = jsonObject.getString("hotel_country");
        this.hotelEmail = jsonObject.getString("hotel_email");
        this.hotelFacebook = jsonObject.getString("hotel_facebook");
        this.hotelFoursquare= jsonObject.getString("hotel_foursquare");
        this.hotelTel = jsonObject.getString("hotel_tel");
        this.hotelTwitter = jsonObject.getString("hotel_twitter");
        // Built the same way as the contact image URL.
        this.hotelWelcomeImage = String.format("https://apps.vendor.example%s",jsonObject.getString("hotel_welcome_image"));
        this.hotelYouTube = jsonObject.getString("hotel_youtube");

        this.hotelPageImages = new ArrayList<>();

        // optJSONArray returns null for a missing or non-array value instead of throwing, which
        // makes this the only optional key in the response.
        JSONArray jsonArray = jsonObject.optJSONArray("hotel_page_images");

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry gets the same host prefix, and the list keeps the array order.
                this.hotelPageImages.add(String.format("https://apps.vendor.example%s",jsonArray.getString(i)));
            }
        }

        // Read last, after the images; a missing currency still aborts construction with a
        // JSONException.
        this.hotelCurrency = jsonObject.getString("hotel_currency");
    }

    /**
     * Name and address pass through JsonUtils.escapeJavaScript, while telephone and email go in
     * unchanged. Images, coordinates and the other fields are left out.
     */
    public JSONObject getHotelJson() throws JSONException {
        JSONObject hotelJson = new JSONObject();
        hotelJson.put("hotel_name", JsonUtils.escapeJavaScript(this.hotelName));
        hotelJson.put("hotel_address", JsonUtils.escapeJavaScript(this.hotelAddress));
        hotelJson.put("hotel_tel", this.hotelTel);
        hotelJson.put("hotel_email", this.hotelEmail);

        return hotelJson;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getHotelId() {
        return hotelId;
    }

    public void setHotelId(int hotelId) {
        this.hotelId = hotelId;
    }

    public String getHotelAddress() {
        return hotelAddress;
    }

    public void setHotelAddress(String hotelAddress) {
        this.hotelAddress = hotelAddress;
    }

    public String getHotelCity() {
        return hotelCity;
    }

    public void setHotelCity(String hotelCity) {
        this.hotelCity = hotelCity;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getHotelContactImage() {
        return hotelContactImage;
    }

    public void setHotelContactImage(String hotelContactImage) {
        this.hotelContactImage = hotelContactImage;
    }

    public String getHotelLatitude() {
        return hotelLatitude;
    }

    public void setHotelLatitude(String hotelLatitude) {
        this.hotelLatitude = hotelLatitude;
    }

    public String getHotelLongitude() {
        return hotelLongitude;
    }

    public void setHotelLongitude(String hotelLongitude) {
        this.hotelLongitude = hotelLongitude;
    }

    public String getHotelCountry() {
        return hotelCountry;
    }

    public void setHotelCountry(String hotelCountry) {
        this.hotelCountry = hotelCountry;
    }

    public String getHotelEmail() {
        return hotelEmail;
    }

    public void setHotelEmail(String hotelEmail) {
        this.hotelEmail = hotelEmail;
    }

    public String getHotelFacebook() {
        return hotelFacebook;
    }

    public void setHotelFacebook(String hotelFacebook) {
        this.hotelFacebook = hotelFacebook;
    }

    public String getHotelFoursquare() {
        return hotelFoursquare;
    }

    public void setHotelFoursquare(String hotelFoursquare) {
        this.hotelFoursquare = hotelFoursquare;
    }

    public String getHotelTel() {
        return hotelTel;
    }

    public void setHotelTel(String hotelTel) {
        this.hotelTel = hotelTel;
    }

    public String getHotelTwitter() {
        return hotelTwitter;
    }

    public void setHotelTwitter(String hotelTwitter) {
        this.hotelTwitter = hotelTwitter;
    }

    public String getHotelWelcomeImage() {
        return hotelWelcomeImage;
    }

    public void setHotelWelcomeImage(String hotelWelcomeImage) {
        this.hotelWelcomeImage = hotelWelcomeImage;
    }

    public String getHotelYouTube() {
        return hotelYouTube;
    }

    public void setHotelYouTube(String hotelYouTube) {
        this.hotelYouTube = hotelYouTube;
    }

    public ArrayList<String> getHotelPageImages() {
        return hotelPageImages;
    }

    public void setHotelPageImages(ArrayList<String> hotelPageImages) {
        this.hotelPageImages = hotelPageImages;
    }

    public String getHotelCurrency() {
        return hotelCurrency;
    }

    public void setHotelCurrency(String hotelCurrency) {
        this.hotelCurrency = hotelCurrency;
    }

    public float getDistanceFromUser() {
        return distanceFromUser;
    }

    public void setDistanceFromUser(float distanceFromUser) {
        this.distanceFromUser = distanceFromUser;
    }
}
