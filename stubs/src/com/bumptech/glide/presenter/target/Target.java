// Stand-in for Glide 2.x's com.bumptech.glide.presenter.target.Target: what a loaded image is handed to.
package com.bumptech.glide.presenter.target;

import android.graphics.Bitmap;

public interface Target {
	void onImageReady(Bitmap bitmap);
}
