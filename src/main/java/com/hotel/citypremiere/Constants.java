package com.hotel.citypremiere;

public class Constants {

	// SharedPreferences file holding the Twitter access token
	public static final String PREFERENCE_NAME = "CityPremiereTwitterPreference";

	// Twitter application key and secret
	public static final String CONSUMER_KEY = "cpHotelsConsumerKey";
	public static final String CONSUMER_SECRET = "cpHotelsConsumerSecret2014";
}
