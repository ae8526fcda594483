/*
 * Reads one offer's texts and image paths from JSON. getOfferJson hands back only the name,
 * description and phone number.
 */
package com.hotel.citypremiere.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built from one offer object of the server response.
 */
public class Offer {

    private String name;
    private String description;
    private String tel;
    private String thumb;
    private String image;

    /**
     * All five keys are required, and a missing key throws JSONException.
     */
    public Offer(JSONObject jsonObject) throws JSONException {
        this.name = jsonObject.getString("offer_name");
        this.description = jsonObject.getString("offer_description");
        this.tel = jsonObject.getString("offer_tel");
        // The server sends image paths, which are appended to the image host. For example, a path
        // "/o/1.jpg" becomes the host followed by "/o/1.jpg".
        this.thumb = String.format("https://apps.vendor.example%s", jsonObject.getString("offer_thumb"));
        this.image = String.format("https://apps.vendor.example%s", jsonObject.getString("offer_image"));
    }

    /**
     * The texts shown by detail.html.
     */
    public JSONObject getOfferJson() throws JSONException {
        // The thumb and image are left out, so the page gets text only.
        JSONObject json = new JSONObject();
        json.put("offer_name", this.name);
        json.put("offer_description", this.description);
        json.put("offer_tel", this.tel);
        return json;
    }

    public String getName() {
        return name;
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
