package com.melralin.filter.processor;

import android.graphics.Bitmap;

/**
 * A filter on a bitmap's pixels. apply returns a new bitmap and leaves the source as it is.
 * Simple filters give a colour rule per pixel (color); others work on the whole pixel array (filter).
 */
public abstract class ImageFilter {

    public Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        filter(pixels, width, height);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    protected void filter(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = (c & 0xff000000) | color((c >> 16) & 255, (c >> 8) & 255, c & 255);
        }
    }

    /** Colour rule on the channels (0 to 255); gives the packed RGB. */
    protected int color(float r, float g, float b) {
        return rgb(r, g, b);
    }

    protected static int rgb(float r, float g, float b) {
        return clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }
}
