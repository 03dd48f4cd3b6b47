package com.melralin.filter.core;

/** The filter presets; NONE leaves the photo as it is. */
public enum FilterType {
    NONE, VIVID, WARM, COOL, MONO
}
