/*
 * Reads one restaurant's texts, contacts and image paths from JSON. getRestaurantJson gives the
 * page the name, description, phone and email, while the thumb and image URLs are read through the
 * getters.
 */
package com.hotel.citypremiere.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built from one restaurant object of the server response.
 */
public class Restaurant {

    private String name;
    private String description;
    private String email;
    private String tel;
    private String thumb;
    private String image;

    /**
     * All six keys are required, and a missing key throws JSONException.
     */
    public Restaurant(JSONObject jsonObject) throws JSONException {
        this.name = jsonObject.getString("restaurant_name");
        this.description = jsonObject.getString("restaurant_description");
        this.email = jsonObject.getString("restaurant_email");
        this.tel = jsonObject.getString("restaurant_tel");
        // The thumb and image paths are appended to the image host, the same way as for offers and
        // services.
        this.thumb = String.format("https://apps.vendor.example%s", jsonObject.getString("restaurant_thumb"));
        this.image = String.format("https://apps.vendor.example%s", jsonObject.getString("restaurant_image"));
    }

    /**
     * The texts shown by restaurant.html.
     */
    public JSONObject getRestaurantJson() throws JSONException {
        // Leaves out the images, so the page gets only texts and contacts.
        JSONObject json = new JSONObject();
        json.put("restaurant_name", this.name);
        json.put("restaurant_description", this.description);
        json.put("restaurant_tel", this.tel);
        json.put("restaurant_email", this.email);
        return json;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getTel() {
        return tel;
    }

    public String getThumb() {
        return thumb;
    }

    public String getImage() {
        return image;
    }
}
