// Stand-in for Firebase's com.google.firebase.iid.InstanceIdResult.
package com.google.firebase.iid;

/**
 * A class with no getId, unlike Firebase's interface.
 */
public final class InstanceIdResult {
	private final String mToken;

	InstanceIdResult(String token) {
		mToken = token;
	}

	public String getToken() {
		return mToken;
	}
}
