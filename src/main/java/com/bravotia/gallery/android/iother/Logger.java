package com.bravotia.gallery.android.iother;

import android.util.Log;

/** Writes the app's debug messages to the system log. */
public class Logger {

    private static final String TAG = "Gallery";
    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
