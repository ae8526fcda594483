/*
 * Gives page JavaScript two calls, sendEmail and makePhoneCall. Each call arrives on the WebView's
 * bridge thread rather than the main thread, so it is posted to the main looper and then passed to
 * the registered callback.
 */
package com.hotel.citypremiere.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * Object the local HTML pages reach as "NativeBridge": NativeBridge.sendEmail(address) and
 * NativeBridge.makePhoneCall(number) hand the request to the callback on the main thread.
 */
public class JavaScriptNativeBridge {

	public interface BridgeCallback {
		void sendEmail(String address);

		void makePhoneCall(String number);
	}

	/**
	 * Bound to the main looper so the callback can start activities and show dialogs.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private BridgeCallback mBridgeCallback;

	public void setBridgeCallback(BridgeCallback bridgeCallback) {
		mBridgeCallback = bridgeCallback;
	}

	@JavascriptInterface
	public void sendEmail(final String address) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The callback is read when the posted task runs, so a request made while none is
				// set is dropped.
				if (mBridgeCallback != null) {
					mBridgeCallback.sendEmail(address);
				}
			}
		});
	}

	@JavascriptInterface
	public void makePhoneCall(final String number) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mBridgeCallback != null) {
					mBridgeCallback.makePhoneCall(number);
				}
			}
		});
	}
}
