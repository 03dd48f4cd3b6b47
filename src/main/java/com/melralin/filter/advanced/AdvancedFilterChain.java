/*
 * Runs its filters in list order, each taking the bitmap the previous one returned; with no
 * filters, apply returns the source itself.
 */
package com.melralin.filter.advanced;

import android.graphics.Bitmap;

import com.melralin.filter.processor.ImageFilter;

import java.util.ArrayList;
import java.util.List;

/** Filters applied one after another, in the order they were added. */
public class AdvancedFilterChain extends ImageFilter {
    private final List<ImageFilter> filters = new ArrayList<ImageFilter>();

    public void add(ImageFilter filter) {
        filters.add(filter);
    }

    public int size() {
        return filters.size();
    }

    @Override
    public Bitmap apply(Bitmap source) {
        for (ImageFilter filter : filters) {
            // Each result is the next filter's input, so the same filters added in another order
            // can give another image.
            source = filter.apply(source);
        }
        return source;
    }
}
