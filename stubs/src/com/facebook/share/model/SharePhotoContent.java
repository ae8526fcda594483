// Stand-in for the Facebook SDK's com.facebook.share.model.SharePhotoContent.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent {
	private final List<SharePhoto> mPhotos;

	private SharePhotoContent(Builder builder) {
		super(builder);
		mPhotos = new ArrayList<>(builder.mPhotos);
	}

	public static final class Builder extends ShareContent.Builder<SharePhotoContent, Builder> {
		private final List<SharePhoto> mPhotos = new ArrayList<>();

		public Builder addPhoto(SharePhoto photo) {
			// A null photo is added to the list here, whereas the SDK skips a null photo and
			// stores a copy of each one.
			mPhotos.add(photo);
			return this;
		}

		public SharePhotoContent build() {
			return new SharePhotoContent(this);
		}
	}
}
