package com.hotel.citypremiere;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * @title InfoActivity
 * @description shows the application's name and version, opened from the home screen's info button
 */
public class InfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.info_activity);

        try {

            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            ((TextView) findViewById(R.id.info_version)).setText(getString(R.string.info_version_text, versionName));

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }
    }
}
