/*
 * OnlineItemAdapter is put in a three-column RecyclerView over three photos, and the test follows
 * which cells show the cv_check mark as cells are long-pressed and clicked in selection mode. A
 * listener records each callback in calls, and the last assert checks their order.
 */
package com.bravotia.gallery.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravotia.gallery.android.R;
import com.bravotia.gallery.android.model.ImageSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineItemAdapterTest {

    /**
     * Each callback appends "click n" or "long n" with the adapter position.
     */
    private final List<String> calls = new ArrayList<>();
    private RecyclerView grid;

    /** Which cells show the selected mark, e.g. "-x-". */
    private String marks() {
        // Idles the main looper first so that pending layout and rebinds are done before holders
        // are looked up by position.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            View card = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cv_check);
            // Visible mark gives 'x', anything else '-'; only cell 1 marked reads "-x-".
            marks.append(card.getVisibility() == View.VISIBLE ? 'x' : '-');
        }
        return marks.toString();
    }

    private View cell(int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void selectionModeTogglesAndLongPressStartsAnew() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ImageSource> photos = new ArrayList<>(Arrays.asList(
                new ImageSource("1", "file:///a.png", "1"), new ImageSource("2", "file:///b.png", "2"),
                new ImageSource("3", "file:///c.png", "3")));
        OnlineItemAdapter adapter = new OnlineItemAdapter(activity, photos);
        adapter.setOnItemClickListener(new OnlineItemAdapter.OnlineItemClickListener() {
            @Override
            public void onItemClick(int position) {
                calls.add("click " + position);
            }

            @Override
            public void onItemLongClick(int position) {
                calls.add("long " + position);
            }
        });
        grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        assertEquals("---", marks());

        cell(1).performLongClick();
        // The long press alone is followed by turning the mode on here, and cell 1 then shows as
        // marked.
        adapter.setSelectionMode(true);
        assertEquals("-x-", marks());
        cell(2).performClick();
        assertEquals("-xx", marks());
        // Clicking a marked cell unmarks it: "-xx" becomes "--x".
        cell(1).performClick();
        assertEquals("--x", marks());

        // A new long press drops the earlier marks and marks only cell 0; notifyDataSetChanged
        // rebinds every cell so the marks can be read.
        cell(0).performLongClick();
        adapter.notifyDataSetChanged();
        assertEquals("x--", marks());
        // Clicks made in selection mode still reach the listener, in the order they happened.
        assertEquals("[long 1, click 2, click 1, long 0]", calls.toString());
    }
}
