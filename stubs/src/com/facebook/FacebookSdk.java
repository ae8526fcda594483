// Stand-in for the Facebook SDK's com.facebook.FacebookSdk: keeps the app's context, where the current
// access token is saved between runs.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class FacebookSdk {
	private static Context sContext;

	public static void sdkInitialize(Context context) {
		sContext = context.getApplicationContext();
		AccessToken.restoreCurrentAccessToken(getPreferences());
	}

	static SharedPreferences getPreferences() {
		return sContext == null ? null : sContext.getSharedPreferences("com.facebook.sdk", Context.MODE_PRIVATE);
	}
}
