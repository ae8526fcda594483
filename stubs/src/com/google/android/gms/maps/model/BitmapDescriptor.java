// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor: names a marker's icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}
}
