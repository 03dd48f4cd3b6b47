package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point (the SDK is not served here): keeps the
 * application context for the rest of the sign-in stand-in.
 */
public class FacebookSdk {

    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
