package com.ads.admob;

import android.content.Context;

/** Stand-in for the ads library's interstitial (not served here): plain, it shows nothing. */
public class AppOpenAdmob {

    public static void showInterstitial(String appId, String unitId, Context context, int start, int step) {
    }
}
