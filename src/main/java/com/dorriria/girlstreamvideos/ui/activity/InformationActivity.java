/*
 * Shows the About layout and fills its version line from this package's own package info.
 */
package com.dorriria.girlstreamvideos.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dorriria.girlstreamvideos.R;

/**
 * The About screen: the app's name, its version and a short text.
 */
public class InformationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        try {
            // Flag 0 asks for no extra package data, because only versionName is read; it fills
            // the placeholder in the version string.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tvVersion)).setText(getString(R.string.version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package isn't found, the version view keeps whatever the layout gave it.
            e.printStackTrace();
        }
    }
}
