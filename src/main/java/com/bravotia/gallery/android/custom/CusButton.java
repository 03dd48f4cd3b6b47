/*
 * Button that applies FontLibrary.buttonTypeface from each of its three constructors, so
 * code-built and XML-inflated buttons get the same font.
 */
package com.bravotia.gallery.android.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.bravotia.gallery.android.font.FontLibrary;

public class CusButton extends Button {
    public CusButton(Context context) {
        super(context);
        applyFont();
    }

    public CusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CusButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
}

	/**
	 * Reads the static field at construction, so a later change to it does not affect existing
	 * buttons.
	 */
	private void applyFont() {
		setTypeface(FontLibrary.buttonTypeface);
    }
}
