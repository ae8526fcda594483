// Stand-in for the Facebook SDK's com.facebook.share.model.ShareLinkContent.
package com.facebook.share.model;

public final class ShareLinkContent extends ShareContent {

	private ShareLinkContent(Builder builder) {
		super(builder);
	}

	/**
	 * The SDK's builder also has setQuote.
	 */
	public static final class Builder extends ShareContent.Builder<ShareLinkContent, Builder> {
		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
