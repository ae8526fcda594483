// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog: no Facebook server or app; a
// share is done on the device and its outcome (a new post id, or an error for content that cannot be
// shown) reaches the registered callback through the CallbackManager, on the main thread.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
	private static final int REQUEST_CODE = 0xface + 1;
	private static long sLastPostId;
	private final Activity mActivity;
	private CallbackManager mCallbackManager;

	public ShareDialog(Activity activity) {
		mActivity = activity;
	}

	/** Links can always be shared; photos only by a logged-in user. */
	public static boolean canShow(Class<? extends ShareContent> contentType) {
		return !SharePhotoContent.class.isAssignableFrom(contentType) || AccessToken.getCurrentAccessToken() != null;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
		mCallbackManager = callbackManager;
		callbackManager.registerCallback(REQUEST_CODE, data -> {
			if (data.hasExtra("error"))
				callback.onError(new FacebookException(data.getStringExtra("error")));
			else
				callback.onSuccess(new Sharer.Result(data.getStringExtra("post_id")));
		});
	}

	public void show(ShareContent content) {
		final Intent data = new Intent();
		if (canShow(content.getClass()))
			data.putExtra("post_id", String.valueOf(++sLastPostId));
		else
			data.putExtra("error", "Cannot share " + content.getClass().getSimpleName());
		new Handler(mActivity.getMainLooper()).post(() -> {
			if (mCallbackManager != null)
				mCallbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
		});
	}
}
