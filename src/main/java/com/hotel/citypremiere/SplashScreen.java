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

import java.util.concurrent.TimeUnit;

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

        // When the store version is newer, the splash never advances. The dialog cannot be
        // cancelled, and its only button opens the store and finishes.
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
                Utils.updateConfig(this, 1);
            } else {
                Utils.updateConfig(this, 2);
            }
        }
    }

    private boolean shouldUpdate() {
        try {
            // get() blocks the UI thread until VersionChecker finishes, for at most SPLASHTIME. A
            // null result, a timeout or any exception ends in false, so the splash proceeds normally.
            liveVersion = new VersionChecker().execute(new String[0]).get(SPLASHTIME, TimeUnit.MILLISECONDS);
            Log.d("devlog", "live version: " + liveVersion);
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            Log.d("devlog", "version: " + versionName);
            // Versions are compared number by number, so only a newer store version prompts an
            // update: live "2.0" against installed "2.1" or "2.0.0" does not show the dialog.
            if (compareVersions(liveVersion, versionName) > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Compares dotted version numbers, a missing part counting as 0; a part that isn't a number throws. */
    private static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before its delay ends cancels the pending home screen.
        splashHandler.removeMessages(STOPSPLASH);
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }
}
