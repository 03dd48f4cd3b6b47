package com.facebook;

/**
 * Stand-in for the Facebook SDK's callback manager (the SDK is not served here): holds the
 * callback that a sign-in reports to.
 */
public class CallbackManager {

    public FacebookCallback<com.facebook.login.LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
