/*
 * Holds one preset's type, thumbnail and label. The type is fixed, while the thumbnail and label
 * can be filled in or replaced later.
 */
package com.melralin.model;

import android.graphics.Bitmap;

import com.melralin.filter.core.FilterType;

/** A preset in the filter list: its type, name and thumbnail. */
public class FilterItem {
    private Bitmap bitmap;
    private final FilterType type;
    private String label;

    public FilterItem(Bitmap bitmap, FilterType type, String label) {
        this.bitmap = bitmap;
        this.type = type;
        this.label = label;
    }

    /**
     * Leaves the bitmap and label null until setBitmap and setLabel fill them.
     */
    public FilterItem(FilterType type) {
        this.type = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public FilterType getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
