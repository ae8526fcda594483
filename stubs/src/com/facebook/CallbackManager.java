// Stand-in for the Facebook SDK's com.facebook.CallbackManager: routes results by request code to the
// login and share callbacks registered with it.
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

public class CallbackManager {

	/** Turns the result of one request code into a call of its FacebookCallback. */
	public interface Callback {
		void onResult(Intent data);
	}

	private final SparseArray<Callback> mCallbacks = new SparseArray<>();

	public void registerCallback(int requestCode, Callback callback) {
		mCallbacks.put(requestCode, callback);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Callback callback = mCallbacks.get(requestCode);
		if (callback == null)
			return false;
		callback.onResult(data);
		return true;
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
