/*
 * String keys and one count shared across the app; each key's value is the text actually looked
 * up, so changing a value makes anything stored or passed under the old text unreachable.
 */
package com.dorriria.girlstreamvideos.common;

public class Constants {
    public static final String kVideoId = "kVideoId";
    public static final String kVideoTitle = "kVideoTitle";
    public static final String kAdInterstitialShow = "kAdInterstitialShow";
    public static final int playlistCount = 5;

    /**
     * Name and value differ: lookups use the text "option_interstitial", not the constant's name.
     */
    public static final String child_option_interstitial = "option_interstitial";
    public static final String popUp = "pop_up_info";

    //key pop up newAds
    public static final String APP_PREFERENCES = "APP_PREFERENCES";
    public static final String kAds = "kAds";
    public static final String kReload = "kReload";
    public static final String stringAds = "STRINGADS";
    public static final String displayed = "DISPLAYED";
}
