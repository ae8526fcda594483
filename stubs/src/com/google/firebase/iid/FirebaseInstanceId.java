// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: no Google server; the push token
// is made on the device, at random, once per process.
package com.google.firebase.iid;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public final class FirebaseInstanceId {
	private static FirebaseInstanceId sInstance;
	private final String mToken;

	private FirebaseInstanceId() {
		byte[] bytes = new byte[105];
		new SecureRandom().nextBytes(bytes);
		mToken = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}

	public static synchronized FirebaseInstanceId getInstance() {
		if (sInstance == null)
			sInstance = new FirebaseInstanceId();
		return sInstance;
	}

	public Task<InstanceIdResult> getInstanceId() {
		return Tasks.forResult(new InstanceIdResult(mToken));
	}
}
