/*
 * Small helpers shared by the screens: a connectivity check and the one private preferences file
 * named by Constants.APP_PREFERENCES.
 */
package com.dorriria.girlstreamvideos.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtils {
    /**
     * True only when there is an active network and it is connected.
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null info means no active network, and an active network that is still connecting also
        // yields false.
        return info != null && info.isConnected();
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        // Every caller gets the same file, so a flag written by one screen is seen by the others.
        return context.getSharedPreferences(Constants.APP_PREFERENCES, Context.MODE_PRIVATE);
    }
}
