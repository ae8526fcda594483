// Stand-in for the Facebook SDK's com.facebook.login.LoginManager: no Facebook server or app; a log-in is
// granted on the device with the requested permissions, and its result reaches the callback registered
// for it through the CallbackManager, on the main thread, like the result of the SDK's login activity.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	private static final int REQUEST_CODE = 0xface;
	private static LoginManager sInstance;
	private CallbackManager mCallbackManager;

	public static synchronized LoginManager getInstance() {
		if (sInstance == null)
			sInstance = new LoginManager();
		return sInstance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		mCallbackManager = callbackManager;
		callbackManager.registerCallback(REQUEST_CODE, data -> {
			AccessToken token = new AccessToken(data.getStringExtra("token"),
					data.getStringArrayListExtra("permissions"));
			AccessToken.setCurrentAccessToken(token);
			callback.onSuccess(new LoginResult(token));
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final Intent data = new Intent()
				.putExtra("token", Long.toHexString(new SecureRandom().nextLong()))
				.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
		new Handler(activity.getMainLooper()).post(() -> {
			if (mCallbackManager != null)
				mCallbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
