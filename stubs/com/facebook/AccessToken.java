package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Facebook SDK's access token (the SDK is not served here). The current token is
 * kept in the app's preferences, so it outlives a restart until sign-out clears it.
 */
public class AccessToken {

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /** The current token, or null when signed out. */
    public static AccessToken a() {
        String userId = preferences().getString("user_id", null);
        return userId == null ? null : new AccessToken(userId);
    }

    public static void setCurrentAccessToken(AccessToken token) {
        preferences().edit().putString("user_id", token == null ? null : token.userId).apply();
    }

    private static SharedPreferences preferences() {
        return FacebookSdk.getApplicationContext().getSharedPreferences("facebook_token", Context.MODE_PRIVATE);
    }
}
