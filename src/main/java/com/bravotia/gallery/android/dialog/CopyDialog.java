package com.bravotia.gallery.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.bravotia.gallery.android.R;

/**
 * Progress of a copy or save, such as "2 of 5".
 */
public class CopyDialog extends Dialog {

    private final TextView copyText;

    public CopyDialog(Context context, String text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_copy);
        copyText = findViewById(R.id.tv_copy);
        setCopyText(text);
    }

    public void setCopyText(String text) {
        copyText.setText(text);
    }
}
