// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService: a plain Service; whoever
// plays the push server (a test, the launch example) hands it messages through onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	public void onMessageReceived(RemoteMessage message) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
