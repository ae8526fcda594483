// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap: keeps its markers, camera, map type,
// UI settings and listeners; the info window of the shown marker is put on the MapView and taps on it
// go to the info window click listener.
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final MapView mView;
	private final UiSettings mUiSettings = new UiSettings();
	private final List<Marker> mMarkers = new ArrayList<>();
	private final Marker.Host mMarkerHost = new Marker.Host() {
		@Override
		public void showInfoWindow(Marker marker) {
			GoogleMap.this.showInfoWindow(marker);
		}

		@Override
		public void hideInfoWindow(Marker marker) {
			if (mShownMarker == marker)
				GoogleMap.this.hideInfoWindow();
		}

		@Override
		public boolean isInfoWindowShown(Marker marker) {
			return mShownMarker == marker;
		}
	};
	private int mMapType = MAP_TYPE_NORMAL;
	private LatLng mCameraTarget;
	private float mCameraZoom;
	private InfoWindowAdapter mInfoWindowAdapter;
	private OnInfoWindowClickListener mOnInfoWindowClickListener;
	private Marker mShownMarker;
	private View mInfoWindow;

	GoogleMap(MapView view) {
		mView = view;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, mMarkerHost);
		mMarkers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		mCameraTarget = update.mTarget;
		mCameraZoom = update.mZoom;
	}

	public void setMapType(int type) {
		mMapType = type;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mOnInfoWindowClickListener = listener;
	}

	private void showInfoWindow(final Marker marker) {
		View window = null;
		if (mInfoWindowAdapter != null) {
			window = mInfoWindowAdapter.getInfoWindow(marker);
			if (window == null)
				window = mInfoWindowAdapter.getInfoContents(marker);
		}
		hideInfoWindow();
		mShownMarker = marker;
		mInfoWindow = window;
		// With no adapter, or both adapter methods giving null, the marker counts as shown but
		// nothing is drawn; Maps shows its default title and snippet window.
		if (window != null) {
			window.setOnClickListener(v -> {
				if (mOnInfoWindowClickListener != null)
					mOnInfoWindowClickListener.onInfoWindowClick(marker);
			});
			// The view is added live and centred; Maps draws it as a static image at the marker,
			// so child views get no clicks.
			mView.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	private void hideInfoWindow() {
		if (mInfoWindow != null)
			mView.removeView(mInfoWindow);
		mShownMarker = null;
		mInfoWindow = null;
	}
}
