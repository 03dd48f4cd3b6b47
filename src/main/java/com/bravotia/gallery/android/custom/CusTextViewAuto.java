/*
 * AutofitTextView subclass whose three constructors only pass their arguments to the superclass.
 * It adds no font or behaviour of its own.
 */
package com.bravotia.gallery.android.custom;

import android.content.Context;
import android.util.AttributeSet;

import me.grantland.widget.AutofitTextView;

public class CusTextViewAuto extends AutofitTextView {
    public CusTextViewAuto(Context context) {
        super(context);
    }

    public CusTextViewAuto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusTextViewAuto(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
