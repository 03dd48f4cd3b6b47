/*
 * Adapts Glide's request listener to two optional hooks that receive the model path, so subclasses
 * override only the hook they need.
 */
package com.bravotia.gallery.android.transition.image;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;

abstract class ImageLoadListener implements RequestListener<String, Bitmap> {

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        onLoadFailure(model);
        // Returning false lets Glide go on with its own handling, such as setting the bitmap or
        // error drawable on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        onLoadSuccess(model);
        return false;
    }

    public void onLoadSuccess(String path) {}
    public void onLoadFailure(String path) {}
}
