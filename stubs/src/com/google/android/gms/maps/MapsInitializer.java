// Stand-in for Google Maps' com.google.android.gms.maps.MapsInitializer.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	/** The stand-in map service lives in the app itself, so it is always there: ConnectionResult.SUCCESS (0). */
	public static int initialize(Context context) {
		return 0;
	}
}
