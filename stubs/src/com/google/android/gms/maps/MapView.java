// Stand-in for Google Maps' com.google.android.gms.maps.MapView: a plain FrameLayout that draws no tiles;
// it hands its GoogleMap to getMapAsync callbacks on the main thread and shows the map's info window.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private GoogleMap mMap;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
		mMap = new GoogleMap(this);
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		mHandler.post(() -> {
			if (mMap != null)
				callback.onMapReady(mMap);
		});
	}

	// No tiles are drawn or cached, so there is nothing to start, stop or free.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onLowMemory() {
	}

	public void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		removeAllViews();
		mMap = null;
	}
}
