/*
 * Carries the client device's name, model, operating system, id, app version and user coordinates
 * as strings. The full constructor sets all eight, while the three-argument one sets only app
 * version and coordinates, leaving the rest null until their setters run. getDeviceSplitedData
 * flattens them into one comma-separated string in a fixed order.
 */
package com.hotel.citypremiere.models;

public class Device {

    private String devicename;
    private String devicemodel;
    private String osname;
    private String osversion;
    private String deviceid;
    private String appVersion;
    private String user_latitude;
    private String user_longitude;

    public Device(String devicename, String devicemodel, String osname,
                  String osversion, String deviceid, String appVersion,
                  String user_latitude, String user_longitude) {
        this.devicename = devicename;
        this.devicemodel = devicemodel;
        this.osname = osname;
        this.osversion = osversion;
        this.deviceid = deviceid;
        this.appVersion = appVersion;
        this.user_latitude = user_latitude;
        this.user_longitude = user_longitude;
    }

    public Device() {
    }

    /**
     * Fields not set here stay null and appear as the text null in getDeviceSplitedData.
     */
    public Device(String appVersion, String user_latitude, String user_longitude) {
        this.appVersion = appVersion;
        this.user_latitude = user_latitude;
        this.user_longitude = user_longitude;
    }

    /**
     * Order is name, model, OS name, OS version, device id, app version, latitude, longitude,
     * joined by seven separator commas; string concatenation turns a null field into null. For
     * example, after new Device("2.0", "1.5", "2.5") the result is
     * null,null,null,null,null,2.0,1.5,2.5.
     */
    public String getDeviceSplitedData() {
        String device_data = "";
        device_data += this.devicename;
        device_data += ","+ this.devicemodel;
        device_data += ","+ this.osname;
        device_data += ","+ this.osversion;
        device_data += ","+ this.deviceid;
        device_data += ","+ this.appVersion;
        device_data += ","+ this.user_latitude;
        device_data += ","+ this.user_longitude;
        return device_data;
    }

    public String getDeviceName() {
        return devicename;
    }

    public void setDeviceName(String devicename) {
        this.devicename = devicename;
    }

    public String getDeviceModel() {
        return devicemodel;
    }

    public void setDeviceModel(String devicemodel) {
        this.devicemodel = devicemodel;
    }

    public String getOsName() {
        return osname;
    }

    public void setOsName(String osname) {
        this.osname = osname;
    }

    public String getOsVersion() {
        return osversion;
    }

    public void setOsVersion(String osversion) {
        this.osversion = osversion;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getUser_latitude() {
        return user_latitude;
    }

    public void setUser_latitude(String user_latitude) {
        this.user_latitude = user_latitude;
    }

    public String getUser_longitude() {
        return user_longitude;
    }

    public void setUser_longitude(String user_longitude) {
        this.user_longitude = user_longitude;
    }
}
