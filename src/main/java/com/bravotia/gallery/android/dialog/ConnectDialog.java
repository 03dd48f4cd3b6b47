package com.bravotia.gallery.android.dialog;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bravotia.gallery.android.R;
import com.bravotia.gallery.android.iother.PreferenceHelper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * One row per service: tapping it signs in, or signs out when already signed in. Each outcome is
 * reported to the listener. Google sign-in picks an account in the system chooser, whose result
 * comes back through handleActivityResult, and then connects the photos client.
 */
public class ConnectDialog extends Dialog implements View.OnClickListener {

    private static final int REQUEST_GOOGLE_ACCOUNT = 1236;

    private final Activity activity;
    private final TextView facebookState;
    private final TextView googleState;
    private ConnectListener listener;
    private boolean googleSignedIn;

    public ConnectDialog(Context context) {
        super(context);
        activity = (Activity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_connect);
        facebookState = findViewById(R.id.tv_state_facebook);
        googleState = findViewById(R.id.tv_state_google);
        findViewById(R.id.ll_connect_facebook).setOnClickListener(this);
        findViewById(R.id.ll_connect_google).setOnClickListener(this);
        // OnlineFragment keeps this flag: true (the default) means signed out of Google.
        googleSignedIn = !PreferenceHelper.getInstance(context).getBoolean("log_out_google", true);

        CallbackManager callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                report("success", LoginProvider.FACEBOOK);
            }

            @Override
            public void onCancel() {
                report("cancel", LoginProvider.FACEBOOK);
            }

            @Override
            public void onError(FacebookException error) {
                report("error", LoginProvider.FACEBOOK);
            }
        });
    }

    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        showStates();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_connect_facebook) {
            if (AccessToken.a() == null) {
                LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("user_photos"));
            } else {
                LoginManager.getInstance().logOut();
                report("logout", LoginProvider.FACEBOOK);
            }
        } else if (googleSignedIn) {
            googleSignedIn = false;
            report("logout", LoginProvider.GOOGLE);
        } else {
            activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
                    new String[]{"com.google"}, null, null, null, null), REQUEST_GOOGLE_ACCOUNT);
        }
    }

    /** Takes the account chooser's result; other request codes are not the dialog's. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GOOGLE_ACCOUNT) return;
        if (resultCode != Activity.RESULT_OK || data == null) {
            report("error", LoginProvider.GOOGLE);
            return;
        }
        Account account = new Account(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME), "com.google");
        com.c.a.a_2.a().a(account, new String[]{}).a(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                googleSignedIn = true;
                report("completed", LoginProvider.GOOGLE);
            }

            @Override
            public void onError(Throwable e) {
                report("error", LoginProvider.GOOGLE);
            }
        });
    }

    private void report(String action, LoginProvider provider) {
        showStates();
        if (listener != null) listener.onLoginAction(action, provider);
    }

    private void showStates() {
        facebookState.setText(AccessToken.a() == null ? R.string.online_sign_in : R.string.online_sign_out);
        googleState.setText(googleSignedIn ? R.string.online_sign_out : R.string.online_sign_in);
    }

    public enum LoginProvider {
        FACEBOOK,
        GOOGLE
    }

    public interface ConnectListener {
        void onLoginAction(String action, LoginProvider provider);
    }
}
