package com.melralin.filter.advanced.adjust;

import com.melralin.filter.processor.ImageFilter;

/** Scales each channel's distance from mid grey by contrast (1 leaves the photo as it is). */
public class ContrastFilter extends ImageFilter {
    private final float contrast;

    public ContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected int color(float r, float g, float b) {
        return rgb((r - 127.5f) * contrast + 127.5f, (g - 127.5f) * contrast + 127.5f, (b - 127.5f) * contrast + 127.5f);
    }
}
