/*
 * TextView that applies FontLibrary.editTypeface from each of its three constructors, so inflated
 * and code-built instances share the font.
 */
package com.bravotia.gallery.android.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bravotia.gallery.android.font.FontLibrary;

public class CusTextViewEdit extends TextView {
	public CusTextViewEdit(Context context) {
		super(context);
        applyFont();
    }

	public CusTextViewEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
        applyFont();
    }

	public CusTextViewEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        applyFont();
}

	/**
	 * The static field is read once per instance, so later changes to it do not reach existing
	 * views.
	 */
	private void applyFont() {
		setTypeface(FontLibrary.editTypeface);
	}
}
