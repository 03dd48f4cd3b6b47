package com.melralin.filter.advanced.adjust;

import com.melralin.filter.processor.ImageFilter;

/** Moves each channel away from (above 1) or towards (below 1) the pixel's luminance; 0 gives grey. */
public class SaturationFilter extends ImageFilter {
    private final float saturation;

    public SaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected int color(float r, float g, float b) {
        float l = 0.213f * r + 0.715f * g + 0.072f * b;
        return rgb(l + (r - l) * saturation, l + (g - l) * saturation, l + (b - l) * saturation);
    }
}
