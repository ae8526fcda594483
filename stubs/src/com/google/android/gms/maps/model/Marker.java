// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: a marker of a GoogleMap, whose
// info window the map shows and hides.
package com.google.android.gms.maps.model;

public final class Marker {

	/** The map holding a marker; it shows at most one info window. */
	public interface Host {
		void showInfoWindow(Marker marker);

		void hideInfoWindow(Marker marker);

		boolean isInfoWindowShown(Marker marker);
	}

	private final Host mHost;
	private final LatLng mPosition;
	private final String mTitle;
	private final String mSnippet;
	private final BitmapDescriptor mIcon;

	public Marker(MarkerOptions options, Host host) {
		mHost = host;
		mPosition = options.mPosition;
		mTitle = options.mTitle;
		mSnippet = options.mSnippet;
		mIcon = options.mIcon;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void showInfoWindow() {
		mHost.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		mHost.hideInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return mHost.isInfoWindowShown(this);
	}
}
