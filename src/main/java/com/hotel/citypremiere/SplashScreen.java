package com.hotel.citypremiere;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hotel.citypremiere.utils.Utils;
import com.hotel.citypremiere.utils.VersionChecker;

public class SplashScreen extends Activity {

    /**
     * Delay in milliseconds before the home screen opens.
     */
    private static final long SPLASHTIME = 2000L;
    private static final int STOPSPLASH = 0;
    private String liveVersion;

    // opens the home screen once the splash delay has passed
    private final transient Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == STOPSPLASH) {
                Intent intent = new Intent(SplashScreen.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // When versions differ, the splash never advances. The dialog cannot be cancelled, and its
        // only button opens the store and finishes.
        if (shouldUpdate()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("A new version of Sample Inn is available V" + liveVersion);
            builder.setCancelable(false);
            builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    String packageName = getPackageName();
                    // open the store app, fall back to the store web page
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                    finish();
                }
            });
            builder.create().show();
        } else {
            Message msg = new Message();
            msg.what = STOPSPLASH;
            splashHandler.sendMessageDelayed(msg, SPLASHTIME);

            // apply the saved language
            if (!Utils.getParam(this, "locale").equals("ar")) {
                Utils.updateConfiog(this, 1);
            } else {
                Utils.updateConfiog(this, 2);
            }
        }
    }

    private boolean shouldUpdate() {
        try {
            // get() blocks the UI thread until VersionChecker finishes. A null result or any
            // exception ends in false, so the splash proceeds normally.
            liveVersion = (String) new VersionChecker().execute(new String[0]).get();
            Log.d("devlog", "live version: " + liveVersion);
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Log.d("devlog", "version: " + versionName);
            // This is plain string inequality, so any difference prompts an update: live "2.0"
            // against installed "2.1" still shows the dialog.
            if (!liveVersion.equalsIgnoreCase(versionName)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }
}
