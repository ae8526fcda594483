/*
 * Holds one bookable accommodation offer parsed from a server JSON object: its id, name, two
 * minimum prices, a nightly rate, the availability ids that make it up, and the rate's title and
 * text. The constructor reads every field eagerly, so a response missing any key it reads fails
 * with a JSONException before an object exists. getAvailableRoomJson turns the rate title and text
 * back into a small JSON object, passing both through JsonUtils.escapeJavaScript.
 */
package com.hotel.citypremiere.models;

import com.hotel.citypremiere.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvailableRoom {

    private int accommodationId;
    /**
     * Starts empty and is filled by the constructor in array order; the getter hands out this same
     * list, so callers that change it change this object.
     */
    private ArrayList<Integer> idAvailabilities = new ArrayList<>();
    private String accommodationName;
    private String minPrice1;
    private String minPrice2;

    private String rateDescription;
    private String rateText;

    private String rate;
    private String ratePerNight;

    public AvailableRoom(JSONObject jsonObject) throws JSONException {

        this.accommodationId = jsonObject.getInt("accomodation_id");
        this.accommodationName = jsonObject.getString("accomodation_name");
        this.minPrice1 = jsonObject.getString("min_p1");
        this.minPrice2 = jsonObject.getString("min_p2");
        // One response value feeds both rate and ratePerNight; only rate has a getter and setter.
        this.rate = this.ratePerNight = jsonObject.getString("ratePerNight");

        // The key must be present and hold an array; an empty array leaves idAvailabilities empty.
        // Each element is read with getInt, so [12, 13] adds 12 then 13.
        JSONArray jsonArray = jsonObject.getJSONArray("id_availabilities");
        for (int i = 0; i < jsonArray.length(); i++) {
            int id = jsonArray.getInt(i);
            this.idAvailabilities.add(id);
        }

        this.rateDescription = jsonObject.getString("rate_desc");
        this.rateText = jsonObject.getString("rate_text");

    }

    /**
     * Only the two rate strings are sent, under keys that differ from the input ones: rate_desc
     * comes back as rate_title and rate_text as rate_description.
     */
    public JSONObject getAvailableRoomJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("rate_title", JsonUtils.escapeJavaScript(this.rateDescription));
        json.put("rate_description", JsonUtils.escapeJavaScript(this.rateText));
        return json;
    }

    public int getAccommodationId() {
        return accommodationId;
    }

    public void setAccommodationId(int accommodationId) {
        this.accommodationId = accommodationId;
    }

    public String getAccommodationName() {
        return accommodationName;
    }

    public void setAccommodationName(String accommodationName) {
        this.accommodationName = accommodationName;
    }

    public ArrayList<Integer> getIdAvailabilities() {
        return idAvailabilities;
    }

    public void setIdAvailabilities(ArrayList<Integer> idAvailabilities) {
        this.idAvailabilities = idAvailabilities;
    }

    public String getMinPrice1() {
        return minPrice1;
    }

    public void setMinPrice1(String minPrice1) {
        this.minPrice1 = minPrice1;
    }

    public String getMinPrice2() {
        return minPrice2;
    }

    public void setMinPrice2(String minPrice2) {
        this.minPrice2 = minPrice2;
    }

    public String getRateDescription() {
        return rateDescription;
    }

    public void setRateDescription(String rateDescription) {
        this.rateDescription = rateDescription;
    }

    public String getRateText() {
        return rateText;
    }

    public void setRateText(String rateText) {
        this.rateText = rateText;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
