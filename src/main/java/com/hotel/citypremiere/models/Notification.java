/*
 * Reads one mail from its JSON object into fields that the getters return as they were read.
 */
package com.hotel.citypremiere.models;

import android.content.Context;

import com.hotel.citypremiere.utils.MyDateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One mail of the device, from the mail list response. date is null when notif_date is not a
 * "yyyy-MM-dd HH:mm:ss" date.
 */
public class Notification {

    private int deviceNotifId;
    private String subject;
    private String content;
    private String hotelName;
    private Date date;
    private boolean read;

    /**
     * All six keys are required, and a missing key throws JSONException. device_notif_id must be a
     * number or a numeric string, and is_read must be a boolean or the string "true" or "false".
     */
    public Notification(JSONObject jsonObject, Context context) throws JSONException {
        this.deviceNotifId = jsonObject.getInt("device_notif_id");
        this.subject = jsonObject.getString("notif_subject");
        this.content = jsonObject.getString("notif_content");
        this.hotelName = jsonObject.getString("hotel_name");
        this.date = MyDateUtils.dateFromStringWithFormat(jsonObject.getString("notif_date"), "yyyy-MM-dd HH:mm:ss", context);
        this.read = jsonObject.getBoolean("is_read");
    }

    public int getDeviceNotifId() {
        return deviceNotifId;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public String getHotelName() {
        return hotelName;
    }

    public Date getDate() {
        return date;
    }

    public boolean isRead() {
        return read;
    }
}
