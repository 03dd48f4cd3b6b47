package com.bravotia.gallery.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.bravotia.gallery.android.R;

/**
 * A spinner shown while media loads.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
    }
}
