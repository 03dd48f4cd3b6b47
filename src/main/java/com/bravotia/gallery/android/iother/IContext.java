package com.bravotia.gallery.android.iother;

import android.app.Application;
import android.content.Context;

import com.bravotia.gallery.android.font.FontLibrary;

/**
 * The application base: keeps the running instance and sets up what the other classes read
 * (fonts, screen size).
 */
public class IContext extends Application {

    private static IContext instance;

    public static IContext getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ScreenInfo.init(this);
        FontLibrary.init(getAssets());
    }
}
