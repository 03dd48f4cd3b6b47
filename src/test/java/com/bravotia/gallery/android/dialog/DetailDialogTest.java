/*
 * Checks that the detail dialog shows each bundle value under its label and passes the number of
 * each tapped option to its listener. The dialog is shown as a fragment and its pending
 * transaction is run at once, so its view exists before the test reads the five text fields and
 * clicks two of them.
 */
package com.bravotia.gallery.android.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.bravotia.gallery.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DetailDialogTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBundleAndReportsTheOptionTapped() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The keys "time", "size", "path", "height" and "width" each come out prefixed by their
        // label, e.g. "Size: 2.44 MB".
        Bundle info = new Bundle();
        info.putString("time", "14:05 14 Mar");
        info.putString("size", "2.44 MB");
        info.putString("path", "/sdcard/DCIM/a.jpg");
        info.putString("height", "600");
        info.putString("width", "800");
        DetailDialog dialog = DetailDialog.newInstance(info);
        dialog.show(activity.getSupportFragmentManager(), "");
        // show only commits a fragment transaction; running it now builds the view, so the getView
        // call below has a view to return.
        activity.getSupportFragmentManager().executePendingTransactions();
        final List<Integer> options = new ArrayList<>();
        // The listener is set after the dialog is showing, and the taps below still reach it.
        dialog.setListener(new DetailDialog.DetailListener() {
            @Override
            public void onOptionSelected(int option) {
                options.add(option);
            }
        });

        View view = dialog.getView();
        assertEquals("Time: 14:05 14 Mar", text(view, R.id.tv_time_detail));
        assertEquals("Size: 2.44 MB", text(view, R.id.tv_size_detail));
        assertEquals("Path: /sdcard/DCIM/a.jpg", text(view, R.id.tv_path_detail));
        assertEquals("Height: 600", text(view, R.id.tv_height_detail));
        assertEquals("Width: 800", text(view, R.id.tv_width_detail));

        view.findViewById(R.id.tv_privacy_detail).performClick();
        view.findViewById(R.id.tv_ok_detail).performClick();
        // Privacy was tapped first and reports 2; OK reports 1; the list keeps tap order.
        assertEquals("[2, 1]", options.toString());
    }
}
