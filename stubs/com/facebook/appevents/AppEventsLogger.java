/*
 * Stand-in for the Facebook SDK's AppEventsLogger: no event is logged or sent.
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {
    }
}
