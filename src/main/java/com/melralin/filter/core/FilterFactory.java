/*
 * Maps each FilterType to a new AdvancedFilterChain holding fixed adjustment filters. The context
 * argument is never read.
 */
package com.melralin.filter.core;

import android.content.Context;

import com.melralin.filter.advanced.AdvancedFilterChain;
import com.melralin.filter.advanced.adjust.BrightnessFilter;
import com.melralin.filter.advanced.adjust.ContrastFilter;
import com.melralin.filter.advanced.adjust.SaturationFilter;
import com.melralin.filter.advanced.adjust.TemperatureFilter;
import com.melralin.filter.processor.ImageFilter;

/** Builds a preset: a fixed mix of the adjustment filters (NONE is an empty chain). */
public class FilterFactory {

    /**
     * NONE, and any other type without a case, reaches default and returns the empty chain.
     */
    public static ImageFilter create(FilterType type, Context context) {
        AdvancedFilterChain chain = new AdvancedFilterChain();
        switch (type) {
            case VIVID:
                chain.add(new ContrastFilter(1.2f));
                chain.add(new SaturationFilter(1.5f));
                break;
            case WARM:
                // 8000 K becomes warmth (8000 - 5000) / 20000 = 0.15, so red is scaled by 1.15 and
                // blue by 0.85.
                chain.add(new TemperatureFilter(8000f, 0f));
                chain.add(new BrightnessFilter(0.04f));
                break;
            case COOL:
                // 2500 K gives warmth -0.125, so red is scaled by 0.875 and blue by 1.125.
                chain.add(new TemperatureFilter(2500f, 0f));
                break;
            case MONO:
                chain.add(new SaturationFilter(0f));
                chain.add(new ContrastFilter(1.15f));
                break;
            default:
                break;
        }
        return chain;
    }
}
