package com.melralin.filter.advanced;

import android.graphics.PointF;

import com.melralin.filter.processor.ImageFilter;

/**
 * Vignette: pixels fade to the colour (RGB 0 to 1) as their distance from the centre (both given
 * as fractions of the photo's size) goes from start to end.
 */
public class SpotlightFilter extends ImageFilter {
    private final PointF center;
    private final float[] color;
    private final float start;
    private final float end;

    public SpotlightFilter(PointF center, float[] color, float start, float end) {
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }

    @Override
    protected void filter(int[] pixels, int width, int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float d = (float) Math.hypot((x + 0.5f) / width - center.x, (y + 0.5f) / height - center.y);
                float t = d <= start ? 0 : d >= end ? 1 : (d - start) / (end - start);
                t = t * t * (3 - 2 * t);
                int i = y * width + x;
                int c = pixels[i];
                pixels[i] = (c & 0xff000000) | rgb(mix((c >> 16) & 255, color[0], t),
                        mix((c >> 8) & 255, color[1], t), mix(c & 255, color[2], t));
            }
        }
    }

    private static float mix(int value, float target, float t) {
        return value + (target * 255 - value) * t;
    }
}
