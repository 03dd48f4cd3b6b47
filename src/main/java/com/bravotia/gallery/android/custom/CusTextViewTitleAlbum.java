/*
 * TextView that applies FontLibrary.titleAlbumTypeface from each of its three constructors, so
 * inflated and code-built instances share the font.
 */
package com.bravotia.gallery.android.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bravotia.gallery.android.font.FontLibrary;

public class CusTextViewTitleAlbum extends TextView {
    private String fontFileName = "SF-UI-Text-Semibold.otf";

    public CusTextViewTitleAlbum(Context context) {
        super(context);
        applyFont();
    }

    public CusTextViewTitleAlbum(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CusTextViewTitleAlbum(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
}

	/**
	 * The typeface comes only from the shared static field, and it is read once per instance when
	 * the view is constructed.
	 */
	private void applyFont() {
		setTypeface(FontLibrary.titleAlbumTypeface);
    }
}
