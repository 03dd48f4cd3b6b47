/*
 * TextView that applies FontLibrary.editTypeface from each of its three constructors, the same
 * typeface CusTextViewEdit uses.
 */
package com.bravotia.gallery.android.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bravotia.gallery.android.font.FontLibrary;

public class CusTextViewNumber extends TextView {
    public CusTextViewNumber(Context context) {
        super(context);
        applyFont();
    }

    public CusTextViewNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CusTextViewNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
}

	/**
	 * Because it shares editTypeface, changing that field changes both this class and
	 * CusTextViewEdit for views created afterwards.
	 */
	private void applyFont() {
		setTypeface(FontLibrary.editTypeface);
	}
}
