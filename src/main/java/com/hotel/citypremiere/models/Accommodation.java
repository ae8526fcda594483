package com.hotel.citypremiere.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built from one room type object of the server response. It travels between fragments as Gson
 * JSON, so its state is kept in plain fields.
 */
public class Accommodation {

    private int accommodationId;
    private String name;
    private String summary;
    private String description;
    private String thumb;
    private String image;

    public Accommodation(JSONObject jsonObject) throws JSONException {
        this.accommodationId = jsonObject.getInt("accomodation_id");
        this.name = jsonObject.getString("accomodation_name");
        this.summary = jsonObject.getString("accomodation_summary");
        this.description = jsonObject.getString("accomodation_description");
        // Paths are appended to the image host, like the hotel images.
        this.thumb = String.format("https://apps.vendor.example%s", jsonObject.getString("accomodation_thumb"));
        this.image = String.format("https://apps.vendor.example%s", jsonObject.getString("accomodation_image"));
    }

    /**
     * The texts shown by accomodation.html.
     */
    public JSONObject getAccommodationJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("accomodation_name", this.name);
        json.put("accomodation_description", this.description);
        return json;
    }

    public int getAccommodationId() {
        return accommodationId;
    }

    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    public String getThumb() {
        return thumb;
    }

    public String getImage() {
        return image;
    }
}
