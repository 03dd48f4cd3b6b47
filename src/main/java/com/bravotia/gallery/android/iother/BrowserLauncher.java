package com.bravotia.gallery.android.iother;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/** Opens links in the browser and shows short messages. */
public class BrowserLauncher {

    private final Context context;

    private BrowserLauncher(Context context) {
        this.context = context;
    }

    public static BrowserLauncher with(Context context) {
        return new BrowserLauncher(context);
    }

    public static BrowserLauncher getInstance(Context context) {
        return new BrowserLauncher(context);
    }

    public void open(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
