package com.bravotia.gallery.android.transition.gesture;

import com.alexvasilkov.gestures.views.interfaces.GestureView;

/**
 * Callback interface for gesture views.
 */
public interface GestureViewCallback {

    /**
     * Single-method callback; implementations receive the GestureView instance passed by the
     * caller.
     */
    public void onViewReady(GestureView gestureView);

}
