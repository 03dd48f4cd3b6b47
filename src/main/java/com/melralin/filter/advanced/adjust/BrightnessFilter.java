package com.melralin.filter.advanced.adjust;

import com.melralin.filter.processor.ImageFilter;

/** Adds brightness (-1 to 1 of full scale; 0 leaves the photo as it is) to every channel. */
public class BrightnessFilter extends ImageFilter {
    private final float brightness;

    public BrightnessFilter(float brightness) {
        this.brightness = brightness * 255;
    }

    @Override
    protected int color(float r, float g, float b) {
        return rgb(r + brightness, g + brightness, b + brightness);
    }
}
