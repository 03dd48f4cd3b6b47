/*
 * Glide bitmap target that fades an image in only when the load was slow. onLoadStarted stamps the
 * uptime. onResourceReady drops the animation when there is no stamp or the result arrives within
 * 150 ms, and onLoadCleared clears the stamp.
 */
package com.bravotia.gallery.android.transition.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.widget.ImageView;

class FadeInImageTarget extends com.bumptech.glide.request.target.BitmapImageViewTarget {

    private long placeholderShownAt = 0;

    FadeInImageTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
        // No transition when no start time is recorded or the result came within 150 ms
        if (placeholderShownAt == 0
                || SystemClock.uptimeMillis() - placeholderShownAt < 150) {
            placeholderShownAt = 0;
            // Example: a load started at 1000 ms and ready at 1100 ms gives 100 < 150, so the
            // bitmap is set with no fade.
            transition = null;
        }
        super.onResourceReady(resource, transition);
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        super.onLoadStarted(drawable);
        placeholderShownAt = SystemClock.uptimeMillis();
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        super.onLoadCleared(drawable);
        placeholderShownAt = 0;
    }
}
