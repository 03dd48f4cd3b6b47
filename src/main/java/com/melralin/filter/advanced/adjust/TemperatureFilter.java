package com.melralin.filter.advanced.adjust;

import com.melralin.filter.processor.ImageFilter;

/**
 * White balance: a temperature above 5000 K warms the photo (more red, less blue), below cools it;
 * tint above 0 takes green away (magenta), below adds it. 5000 K and tint 0 leave the photo as it is.
 */
public class TemperatureFilter extends ImageFilter {
    private final float warmth;
    private final float tint;

    public TemperatureFilter(float temperature, float tint) {
        this.warmth = (temperature - 5000f) / 20000f;
        this.tint = tint;
    }

    @Override
    protected int color(float r, float g, float b) {
        return rgb(r * (1 + warmth), g * (1 - tint), b * (1 - warmth));
    }
}
