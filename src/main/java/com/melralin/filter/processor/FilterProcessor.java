package com.melralin.filter.processor;

import android.content.Context;
import android.graphics.Bitmap;

import com.melralin.filter.advanced.AdvancedFilterChain;

/** Holds a bitmap and the filters added to it, applied in the order they were added. */
public class FilterProcessor {
    private AdvancedFilterChain filters = new AdvancedFilterChain();
    private Bitmap bitmap;

    public FilterProcessor(Context context) {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void addFilter(ImageFilter filter) {
        filters.add(filter);
    }

    public void applyChain(AdvancedFilterChain chain) {
        filters.add(chain);
    }

    public Bitmap getResult() {
        return process(bitmap);
    }

    /** The filters applied to the given bitmap. */
    public Bitmap process(Bitmap source) {
        return filters.apply(source);
    }

    /** Drops the filters and the bitmap. */
    public void reset() {
        filters = new AdvancedFilterChain();
        bitmap = null;
    }
}
