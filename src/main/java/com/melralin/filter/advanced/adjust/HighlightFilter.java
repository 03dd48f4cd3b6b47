package com.melralin.filter.advanced.adjust;

import com.melralin.filter.processor.ImageFilter;

/**
 * Shadows (0 to 1) lift the dark pixels; highlights (0 to 1) below 1 darken the bright ones.
 * Shadows 0 and highlights 1 leave the photo as it is.
 */
public class HighlightFilter extends ImageFilter {
    private final float shadows;
    private final float highlights;

    public HighlightFilter(float shadows, float highlights) {
        this.shadows = shadows;
        this.highlights = highlights;
    }

    @Override
    protected int color(float r, float g, float b) {
        float l = (0.299f * r + 0.587f * g + 0.114f * b) / 255f;
        float d = (shadows * (1 - l) * (1 - l) - (1 - highlights) * l * l) * 127.5f;
        return rgb(r + d, g + d, b + d);
    }
}
