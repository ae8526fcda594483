/*
 * Holds one country's name, read from the entry's country_name key. A missing key throws
 * JSONException.
 */
package com.hotel.citypremiere.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the bundled countries.txt.
 */
public class Country {

    private String countryName;

    public Country(JSONObject jsonObject) throws JSONException {
        this.countryName = jsonObject.getString("country_name");
    }

    public String getCountryName() {
        return countryName;
    }
}
