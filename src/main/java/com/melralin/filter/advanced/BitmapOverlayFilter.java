/*
 * Draws the texture given to setBitmap over a mutable ARGB_8888 copy of the photo and returns that
 * copy, leaving the source bitmap as it was; setBitmap must come before apply.
 */
package com.melralin.filter.advanced;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.melralin.filter.processor.ImageFilter;

/** Blends a texture (stretched to the photo, with its own alpha) onto the photo in screen mode. */
public class BitmapOverlayFilter extends ImageFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        // A Canvas can only draw into a mutable bitmap, hence the mutable copy.
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        // A null source rect takes the whole texture and the destination rect stretches it to the
        // photo, e.g. 512x512 onto 4000x3000; FILTER_BITMAP_FLAG smooths that scaling.
        new Canvas(out).drawBitmap(bitmap, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
        return out;
    }
}
