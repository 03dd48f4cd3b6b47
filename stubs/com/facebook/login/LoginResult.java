package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in for the Facebook SDK's sign-in result (the SDK is not served here). */
public class LoginResult {

    final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
