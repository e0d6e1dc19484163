/*
 * ProgressDialog subclass whose static show builds, sets up and displays a spinner in one call,
 * and returns it so the caller can dismiss it later.
 */
package com.dorriria.girlstreamvideos.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Modal busy indicator shown while a list is loading.
 */
public class ManagerForLoadingDialog extends ProgressDialog {

    public ManagerForLoadingDialog(Context context) {
        super(context);
    }

    public static ManagerForLoadingDialog show(Context context, CharSequence title, CharSequence message) {
        ManagerForLoadingDialog dialog = new ManagerForLoadingDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Indeterminate shows a spinner with no percentage.
        dialog.setIndeterminate(true);
        // Back presses and outside taps don't close it, so its owner has to dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
