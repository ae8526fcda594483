// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings: keeps the settings of one GoogleMap.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean mCompassEnabled = true;
	private boolean mRotateGesturesEnabled = true;
	private boolean mZoomControlsEnabled = true;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		mCompassEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		mRotateGesturesEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
	}
}
