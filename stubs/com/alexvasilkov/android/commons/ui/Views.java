// Stands in for the android-commons view helper (not served): a typed findViewById.
package com.alexvasilkov.android.commons.ui;

import android.app.Activity;
import android.view.View;

public class Views {

    /** The activity's view with this id, as the type the caller assigns it to. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
