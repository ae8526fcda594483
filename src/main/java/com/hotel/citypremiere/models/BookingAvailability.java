package com.hotel.citypremiere.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The availability answer for one requested room: the room types and rates that fit it. The list
 * is empty, never null, when nothing fits.
 */
public class BookingAvailability {

    private ArrayList<AvailableRoom> listAvailabilityRooms = new ArrayList<>();

    public BookingAvailability(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray("availabilities");
        for (int i = 0; i < jsonArray.length(); i++) {
            this.listAvailabilityRooms.add(new AvailableRoom(jsonArray.getJSONObject(i)));
        }
    }

    public ArrayList<AvailableRoom> getListAvailabilityRooms() {
        return listAvailabilityRooms;
    }
}
