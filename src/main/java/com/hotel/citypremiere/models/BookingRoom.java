/*
 * Gathers one room booking as the user fills it in: party size, guest contact details, card
 * details and the chosen availability. Fields marked with Gson's @Expose are the ones written and
 * read when Gson is built to honour that annotation; creditCard, availability,
 * listAvailabilityRooms, expiryMonth, expiryYear and salutation stay out of that JSON.
 * fillBookingRoomContactData copies contact fields from another booking and
 * eraseBookingRoomContactData blanks them, so one instance can be reused while keeping party size,
 * card fields and availability ids.
 */
package com.hotel.citypremiere.models;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class BookingRoom {

    /**
     * Party size is set by the two-argument constructor; the no-argument constructor leaves both
     * at 0.
     */
    @Expose
    int adults, children;
    @Expose
    String user_first_name, userlast_name;
    @Expose
    String user_email, user_mobile;
    @Expose
    String user_city;
    @Expose
    String user_country;
    @Expose
    String user_tel;
    /**
     * Not exposed to Gson; the flat card_number, card_owner, card_type and expiry strings below
     * are the exposed card fields.
     */
    CreditCard creditCard;
    AvailableRoom availability;
    /**
     * Starts null rather than empty, so callers of getListAvailabilityRooms must handle null until
     * setListAvailabilityRooms is called.
     */
    ArrayList<AvailableRoom> listAvailabilityRooms = null;
    @Expose
    String card_number = null;
    @Expose
    String card_owner = null;
    @Expose
    String card_type = null;
    @Expose
    String expiry = null;
    @Expose
    int accomodation_id;
    String expiryMonth;
    String expiryYear;
    @Expose
    String user_title;
    /**
     * -1 is both the initial value and the value eraseBookingRoomContactData restores; no getter
     * or setter in this class touches it.
     */
    int salutation = -1;
    @Expose
    ArrayList<Integer> id_availabilities = new ArrayList<Integer>();

    public BookingRoom() {
        super();
    }

    public BookingRoom(int adults, int children) {
        super();
        this.adults = adults;
        this.children = children;
    }

    /**
     * Copies by reference the eight contact strings (title, first and last name, city, country,
     * email, mobile, telephone) from bookingRoom; salutation, party size, card fields and ids stay
     * unchanged. A null bookingRoom throws NullPointerException.
     */
    public void fillBookingRoomContactData(BookingRoom bookingRoom) {

        this.user_title = bookingRoom.user_title;
        this.user_first_name = bookingRoom.user_first_name;
        this.userlast_name = bookingRoom.userlast_name;
        this.user_city = bookingRoom.user_city;
        this.user_country = bookingRoom.user_country;
        this.user_email = bookingRoom.user_email;
        this.user_mobile = bookingRoom.user_mobile;
        this.user_tel = bookingRoom.user_tel;

    }

    /**
     * Resets the contact strings to empty rather than null, so the exposed ones serialize as empty
     * strings afterwards, and puts salutation back to -1.
     */
    public void eraseBookingRoomContactData() {
        this.salutation = -1;
        this.user_title = "";
        this.user_first_name = "";
        this.userlast_name = "";
        this.user_city = "";
        this.user_country = "";
        this.user_email = "";
        this.user_mobile = "";
        this.user_tel = "";
    }

    public int getAdults() {
        return adults;
    }

    public void setAdults(int adults) {
        this.adults = adults;
    }

    public int getChildren() {
        return children;
    }

    public void setChildren(int children) {
        this.children = children;
    }

    public String getFirstName() {
        return user_first_name;
    }

    public void setFirstName(String user_first_name) {
        this.user_first_name = user_first_name;
    }
    public String getLastName() {
        return userlast_name;
    }

    public void setLastName(String userlast_name) {
        this.userlast_name = userlast_name;
    }

    public String getCity() {
        return user_city;
    }

    public void setCity(String user_city) {
        this.user_city = user_city;
    }
    public String getCountry() {
        return user_country;
    }

    public void setCountry(String user_country) {
        this.user_country = user_country;
    }

    public String getEmail_address() {
        return user_email;
    }

    public void setEmail_address(String user_email) {
        this.user_email = user_email;
    }

    public String getMobile_number() {
        return user_mobile;
    }

    public void setMobile_number(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public int getAccomodation_id() {
        return accomodation_id;
    }

    public void setAccomodation_id(int accomodation_id) {
        this.accomodation_id = accomodation_id;
    }
    public String getTel() {
        return user_tel;
    }

    public void setTel(String user_tel) {
        this.user_tel = user_tel;
    }
    public ArrayList<AvailableRoom> getListAvailabilityRooms() {
        return listAvailabilityRooms;
    }

    public void setListAvailabilityRooms(ArrayList<AvailableRoom> listAvailabilityRooms) {
        this.listAvailabilityRooms = listAvailabilityRooms;
    }
    public CreditCard getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }
    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getCardNumber() {
        return card_number;
    }

    public void setCardNumber(String card_number) {
        this.card_number = card_number;
    }
    public String getCardOwner() {
        return card_owner;
    }

    public void setCardOwner(String card_owner) {
        this.card_owner = card_owner;
    }
    public String getCardType() {
        return card_type;
    }

    public void setCardType(String card_type) {
        this.card_type = card_type;
    }
    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public AvailableRoom getAvailability() {
        return availability;
    }
    public void setAvailability(AvailableRoom availability) {
        this.availability = availability;
    }
    public ArrayList<Integer> getId_availabilities() {
        return id_availabilities;
    }
    public void setId_availabilities(ArrayList<Integer> id_availabilities) {
        this.id_availabilities = id_availabilities;
    }
    public String getUser_title() {
        return user_title;
    }
    public void setUser_title(String user_title) {
        this.user_title = user_title;
    }

}
