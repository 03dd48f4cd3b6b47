// Stands in for the ads manager library (com.ads.manager): plain, it sets nothing up and shows nothing.
package com.ads.manager;

import android.app.Activity;

public class AdManager {

    public static void setup(String appId, String unitId, Activity activity, int first, int every) {
    }
}
