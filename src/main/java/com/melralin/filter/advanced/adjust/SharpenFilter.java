/*
 * Uses ImageFilter's whole-array hook instead of the per-pixel colour rule, because each output
 * pixel depends on its four neighbours. channel works out one colour channel, and rgb clamps the
 * result back to 0..255.
 */
package com.melralin.filter.advanced.adjust;

import com.melralin.filter.processor.ImageFilter;

/**
 * Pushes each pixel away from the mean of its four neighbours by sharpness (-1 to 1): above 0
 * sharpens, below 0 blurs (-1 gives the mean), 0 leaves the photo as it is.
 */
public class SharpenFilter extends ImageFilter {
    private final float sharpness;

    public SharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    protected void filter(int[] pixels, int width, int height) {
        // Neighbours are read from this copy, so pixels already rewritten earlier in the pass
        // never feed into later ones.
        int[] source = pixels.clone();
        for (int y = 0; y < height; y++) {
            int row = y * width;
            // Edge pixels stand in for their missing neighbours; at y = 0, for example, the up row
            // is row 0 itself.
            int up = Math.max(y - 1, 0) * width;
            int down = Math.min(y + 1, height - 1) * width;
            for (int x = 0; x < width; x++) {
                int c = source[row + x];
                int l = source[row + Math.max(x - 1, 0)];
                int r = source[row + Math.min(x + 1, width - 1)];
                int u = source[up + x];
                int d = source[down + x];
                pixels[row + x] = (c & 0xff000000) | rgb(channel(c, l, r, u, d, 16), channel(c, l, r, u, d, 8), channel(c, l, r, u, d, 0));
            }
        }
    }

    private float channel(int c, int l, int r, int u, int d, int shift) {
        int own = (c >> shift) & 255;
        float mean = (((l >> shift) & 255) + ((r >> shift) & 255) + ((u >> shift) & 255) + ((d >> shift) & 255)) / 4f;
        // Example: own 100, mean 80 and sharpness 0.5 give 110, while sharpness -1 gives 80.
        return own + (own - mean) * sharpness;
    }
}
