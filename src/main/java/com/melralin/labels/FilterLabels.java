package com.melralin.labels;

import com.melralin.R;
import com.melralin.filter.core.FilterType;

/** The presets in list order (NONE first) and their names. */
public class FilterLabels {
    public static final FilterType[] TYPES = FilterType.values();
    private static final int[] LABELS = {R.string.filter_none, R.string.filter_vivid, R.string.filter_warm,
            R.string.filter_cool, R.string.filter_mono};

    public static int getLabelResId(FilterType type) {
        return LABELS[type.ordinal()];
    }
}
