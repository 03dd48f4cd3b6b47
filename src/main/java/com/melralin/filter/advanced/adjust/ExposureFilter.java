package com.melralin.filter.advanced.adjust;

import com.melralin.filter.processor.ImageFilter;

/** Exposure in stops: every channel is multiplied by 2^exposure (0 leaves the photo as it is). */
public class ExposureFilter extends ImageFilter {
    private final float factor;

    public ExposureFilter(float exposure) {
        this.factor = (float) Math.pow(2, exposure);
    }

    @Override
    protected int color(float r, float g, float b) {
        return rgb(r * factor, g * factor, b * factor);
    }
}
