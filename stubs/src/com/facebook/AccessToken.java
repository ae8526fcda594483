// Stand-in for the Facebook SDK's com.facebook.AccessToken: a token made on the device by the stand-in
// LoginManager for the permissions it was asked for.
package com.facebook;

import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
	private static AccessToken sCurrent;
	private final String mToken;
	private final Set<String> mPermissions;

	/**
	 * Unlike the SDK's constructor, which also takes an application id, a user id and expiry
	 * dates, this token has no expiry.
	 */
	public AccessToken(String token, Collection<String> permissions) {
		mToken = token;
		mPermissions = Collections.unmodifiableSet(new HashSet<>(permissions));
	}

	public Set<String> getPermissions() {
		return mPermissions;
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		sCurrent = token;
		SharedPreferences prefs = FacebookSdk.getPreferences();
		if (prefs == null)
			return;
		if (token == null)
			prefs.edit().clear().apply();
		else
			prefs.edit().putString("token", token.mToken).putStringSet("permissions", token.mPermissions).apply();
	}

	static void restoreCurrentAccessToken(SharedPreferences prefs) {
		String token = prefs.getString("token", null);
		sCurrent = token == null ? null
				: new AccessToken(token, prefs.getStringSet("permissions", Collections.<String>emptySet()));
	}
}
