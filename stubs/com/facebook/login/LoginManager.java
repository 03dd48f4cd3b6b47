package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.LocalGraph;

import java.io.File;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's sign-in (the SDK is not served here). Signing in succeeds when
 * the local facebook folder exists (see LocalGraph) and makes its user the current token; it is
 * reported at once to the callback registered last.
 */
public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private CallbackManager callbackManager;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, com.facebook.FacebookCallback<LoginResult> callback) {
        callbackManager.loginCallback = callback;
        this.callbackManager = callbackManager;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        File root = LocalGraph.root();
        if (root == null) {
            callbackManager.loginCallback.onError(new FacebookException("No facebook folder in gallery.online.dir"));
            return;
        }
        AccessToken token = new AccessToken(LocalGraph.idOf(root));
        AccessToken.setCurrentAccessToken(token);
        callbackManager.loginCallback.onSuccess(new LoginResult(token));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
