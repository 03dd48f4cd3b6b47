package com.bravotia.gallery.android.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/** The typefaces of the custom text views, loaded from assets/fonts when the application starts. */
public class FontLibrary {

    public static Typeface buttonTypeface;
    public static Typeface albumTypeface;
    public static Typeface editTypeface;
    public static Typeface titleAlbumTypeface;
    public static Typeface headerTypeface;

    public static void init(AssetManager assets) {
        Typeface regular = Typeface.createFromAsset(assets, "fonts/SF-UI-Text-Regular.ttf");
        Typeface semibold = Typeface.createFromAsset(assets, "fonts/SF-UI-Text-Semibold.ttf");
        buttonTypeface = semibold;
        albumTypeface = regular;
        editTypeface = regular;
        titleAlbumTypeface = semibold;
        headerTypeface = semibold;
    }
}
