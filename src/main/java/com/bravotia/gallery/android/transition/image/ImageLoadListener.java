package com.bravotia.gallery.android.transition.image;

import android.graphics.Bitmap;

import com.a.a.h.b.j;
import com.a.a.h.d_2;

/**
 * Reduces both result callbacks to path-only hooks; subclasses override just the ones they need,
 * and the defaults do nothing.
 */
abstract class ImageLoadListener implements d_2<String, Bitmap> {

    @Override
    public boolean a(Exception e, String s, j<Bitmap> target, boolean isFirstResource) {
        onLoadFailure(s);
        // Both overrides keep no state and always return false.
        return false;
    }

    @Override
    public boolean a(Bitmap resource, String model, j<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        onLoadSuccess(model);
        return false;
    }

    public void onLoadSuccess(String path) {}
    public void onLoadFailure(String path) {}
}
