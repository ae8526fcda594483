/*
 * Reads one service directory entry from JSON. The texts and contacts go to the page through
 * getServiceJson, and the icon and image URLs are read through the getters.
 */
package com.hotel.citypremiere.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built from one service directory object of the server response.
 */
public class Service {

    private String title;
    private String description;
    private String email;
    private String telephone;
    private String icon;
    private String image;

    /**
     * All six keys are required, and a missing key throws JSONException.
     */
    public Service(JSONObject jsonObject) throws JSONException {
        this.title = jsonObject.getString("service_title");
        this.description = jsonObject.getString("service_description");
        this.email = jsonObject.getString("service_email");
        // The service_tel key is stored as telephone and written back under the same key by
        // getServiceJson.
        this.telephone = jsonObject.getString("service_tel");
        // Services send an icon path instead of a thumb. Both paths are appended to the image
        // host.
        this.icon = String.format("https://apps.vendor.example%s", jsonObject.getString("service_icon"));
        this.image = String.format("https://apps.vendor.example%s", jsonObject.getString("service_image"));
    }

    /**
     * The texts shown by service.html.
     */
    public JSONObject getServiceJson() throws JSONException {
        // Only texts and contacts are included, not the icon or the image.
        JSONObject json = new JSONObject();
        json.put("service_title", this.title);
        json.put("service_description", this.description);
        json.put("service_tel", this.telephone);
        json.put("service_email", this.email);
        return json;
    }

    public String getTitle() {
        return title;
    }

    public String getEmail() {
        return email;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }
}
