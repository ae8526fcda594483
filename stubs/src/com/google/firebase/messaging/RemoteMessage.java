// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: a push message's data and, if it
// has a notification part, its title.
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {
	private final Map<String, String> mData;
	private final Notification mNotification;

	/** For whoever plays the push server; a null title means no notification part. */
	public RemoteMessage(Map<String, String> data, String title) {
		mData = data;
		mNotification = title == null ? null : new Notification(title);
	}

	public Map<String, String> getData() {
		return mData;
	}

	public Notification getNotification() {
		return mNotification;
	}

	public static class Notification {
		private final String mTitle;

		private Notification(String title) {
			mTitle = title;
		}

		public String getTitle() {
			return mTitle;
		}
	}
}
