// Stand-in for the Facebook SDK's com.facebook.share.model.ShareContent and its builder.
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent {
	/**
	 * Unlike the SDK's, there is no getContentUrl.
	 */
	private final Uri mContentUrl;

	protected ShareContent(Builder<?, ?> builder) {
		mContentUrl = builder.mContentUrl;
	}

	public abstract static class Builder<P extends ShareContent, E extends Builder<P, E>> {
		private Uri mContentUrl;

		@SuppressWarnings("unchecked")
		public E setContentUrl(Uri contentUrl) {
			mContentUrl = contentUrl;
			return (E) this;
		}
	}
}
