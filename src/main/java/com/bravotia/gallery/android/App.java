/*
 * Application subclass that, after the parent's startup work, initializes the Facebook SDK with
 * the application context.
 */
package com.bravotia.gallery.android;

import com.facebook.FacebookSdk;
import com.bravotia.gallery.android.iother.IContext;

public class App extends IContext {

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

}
