/*
 * Base for the app's screens on top of the Sherlock activity: it holds the shared no-internet
 * alert and plays the slide-in animation after a back press.
 */
package com.dorriria.girlstreamvideos.ui.activity;

import android.app.AlertDialog;

import com.actionbarsherlock.app.SherlockActivity;
import com.dorriria.girlstreamvideos.R;

public class BaseActivity extends SherlockActivity {

    /**
     * Plays the slide-in animation for the screen change that was just started or finished.
     */
    protected void overrideTransition() {
        // An exit animation of 0 means the screen being left gets no animation.
        overridePendingTransition(R.anim.activity_slide_in, 0);
    }

    protected void showNoInternetDialog() {
        // OK has no listener, so pressing it only dismisses the alert.
        new AlertDialog.Builder(this)
                .setTitle(R.string.no_internet_title)
                .setMessage(R.string.no_internet_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must follow super.onBackPressed(), which starts the finish that this transition then
        // animates.
        overrideTransition();
    }
}
