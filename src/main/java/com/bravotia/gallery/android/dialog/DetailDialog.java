package com.bravotia.gallery.android.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravotia.gallery.android.R;

/**
 * A file's details from the "time", "size", "path", "height" and "width" strings of its bundle.
 * Option 1 is OK, option 2 the privacy policy; the listener decides what each does.
 */
public class DetailDialog extends DialogFragment implements View.OnClickListener {

    private DetailListener listener;

    public interface DetailListener {
        void onOptionSelected(int option);
    }

    public static DetailDialog newInstance(Bundle detailInfo) {
        DetailDialog dialog = new DetailDialog();
        dialog.setArguments(detailInfo);
        return dialog;
    }

    public void setListener(DetailListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_detail, container, false);
        Bundle info = getArguments();
        showLine(view, R.id.tv_time_detail, R.string.detail_time, info.getString("time", ""));
        showLine(view, R.id.tv_size_detail, R.string.detail_size, info.getString("size", ""));
        showLine(view, R.id.tv_path_detail, R.string.detail_path, info.getString("path", ""));
        showLine(view, R.id.tv_height_detail, R.string.detail_height, info.getString("height", ""));
        showLine(view, R.id.tv_width_detail, R.string.detail_width, info.getString("width", ""));
        view.findViewById(R.id.tv_ok_detail).setOnClickListener(this);
        view.findViewById(R.id.tv_privacy_detail).setOnClickListener(this);
        return view;
    }

    private void showLine(View view, int id, int label, String value) {
        ((TextView) view.findViewById(id)).setText(getString(label, value));
    }

    @Override
    public void onClick(View view) {
        if (listener != null)
            listener.onOptionSelected(view.getId() == R.id.tv_privacy_detail ? 2 : 1);
    }
}
