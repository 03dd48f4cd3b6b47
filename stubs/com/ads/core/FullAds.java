package com.ads.core;

import android.content.Context;

/**
 * Stand-in for the ad library's full-screen ad (not served here): plain, it shows nothing.
 */
public class FullAds {

    public static void show(String appId, String unitId, Context context, int first, int second) {
    }
}
