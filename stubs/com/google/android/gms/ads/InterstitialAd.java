/*
 * Stand-in for Google Mobile Ads' InterstitialAd: no ad network is reached and no ad is drawn.
 * loadAd answers a second later on the main looper, as a network would: onAdLoaded, or
 * onAdFailedToLoad when a test has set failToLoad. show() answers onAdClosed two seconds later,
 * as a user closing the ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    /**
     * Set only by a test's own call, to make every load fail with error code 3 (no fill).
     */
    public static boolean failToLoad = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (mAdUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdListener == null) {
                    return;
                }
                if (failToLoad) {
                    mAdListener.onAdFailedToLoad(3);
                } else {
                    mAdListener.onAdLoaded();
                }
            }
        }, 1000);
    }

    /**
     * Answers onAdClosed even when no ad has loaded; the real show does nothing then.
     */
    public void show() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdClosed();
                }
            }
        }, 2000);
    }
}
