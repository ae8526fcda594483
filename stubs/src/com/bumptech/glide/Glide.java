// Stand-in for Glide 2.x's com.bumptech.glide.Glide (load(url).placeholder(id).listener(l).into(imageView)):
// shows the placeholder, fetches and decodes the URL off the main thread, then sets the bitmap on the
// ImageView and calls the listener on the main thread.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.presenter.target.Target;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class Glide {

	public interface RequestListener<T> {
		void onException(Exception e, T model, Target target);

		void onImageReady(T model, Target target);
	}

	// The last request per view; an older one still loading for a recycled view is dropped. Main thread only.
	private static final Map<ImageView, Request> sRequests = new WeakHashMap<>();

	public static Request load(String url) {
		return new Request(url);
	}

	public static class Request {
		private final String mUrl;
		private int mPlaceholderId;
		private RequestListener<String> mListener;

		private Request(String url) {
			mUrl = url;
		}

		public Request placeholder(int resId) {
			mPlaceholderId = resId;
			return this;
		}

		public Request listener(RequestListener<String> listener) {
			mListener = listener;
			return this;
		}

		public void into(final ImageView view) {
			Target target = view::setImageBitmap;
			sRequests.put(view, this);
			if (mPlaceholderId != 0)
				view.setImageResource(mPlaceholderId);
			AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
				Bitmap bitmap = null;
				Exception error = null;
				try (InputStream in = new URL(mUrl).openStream()) {
					bitmap = BitmapFactory.decodeStream(in);
					if (bitmap == null)
						error = new IOException("Cannot decode image " + mUrl);
				} catch (Exception e) {
					error = e;
				}
				Bitmap loaded = bitmap;
				Exception failure = error;
				new Handler(Looper.getMainLooper()).post(() -> deliver(view, target, loaded, failure));
			});
		}

		private void deliver(ImageView view, Target target, Bitmap bitmap, Exception error) {
			if (sRequests.get(view) != this)
				return;
			sRequests.remove(view);
			if (bitmap != null) {
				target.onImageReady(bitmap);
				if (mListener != null)
					mListener.onImageReady(mUrl, target);
			} else if (mListener != null) {
				mListener.onException(error, mUrl, target);
			}
		}
	}
}
