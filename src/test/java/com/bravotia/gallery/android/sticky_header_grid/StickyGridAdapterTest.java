/*
 * Tests a grid adapter that groups items under sticky headers by day, month or year. Each header
 * takes a whole row as a header cell plus hidden filler cells, and each group's items then fill
 * rows, with filler padding the last one. Headers and fillers carry negative ids, and item cells
 * carry the item's index. describe renders a grid as text. The tests check the layout in three
 * modes, the mapping of click positions back to item indexes, regrouping after the shared list
 * changes, and selection-order badges.
 */
package com.bravotia.gallery.android.sticky_header_grid;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bravotia.gallery.android.R;
import com.bravotia.gallery.android.model.MediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StickyGridAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The adapter is given this same list, so removing from it in a test changes what the adapter
     * shows after a notify.
     */
    private final ArrayList<MediaItem> items = new ArrayList<>();

    private static MediaItem item(String day, String month) {
        MediaItem m = new MediaItem();
        m.setPath("/none/" + day + ".jpg");
        m.setDayTitle(day);
        m.setMonthTitle(month);
        m.setYearTitle("2023");
        return m;
    }

    @Before
    public void setUp() {
        // Newest first, as the Photos tab sorts them: three days in two months.
        items.add(item("14 Mar", "Mar 2023"));
        items.add(item("14 Mar", "Mar 2023"));
        items.add(item("02 Mar", "Mar 2023"));
        items.add(item("28 Feb", "Feb 2023"));
        items.add(item("28 Feb", "Feb 2023"));
    }

    /**
     * Mode 1, 2 and 3 pair with the day, month and year cell layouts here; the column count
     * decides where each header's row ends.
     */
    private StickyGridView grid(int mode, int layout, int columns) {
        StickyGridView grid = new StickyGridView(context, null);
        grid.setAdapter(new StickyGridAdapter(context, items, R.layout.view_header, layout, mode));
        grid.setNumColumns(columns);
        return grid;
    }

    /** Each cell: the item index, "[title]" for a header, "." for filler; rows split by "|". */
    private static String describe(StickyGridView grid, int columns) {
        StringBuilder s = new StringBuilder();
        // A cell's id tells its kind: non-negative is an item index; negative is a header when its
        // view is visible, filler otherwise.
        for (int p = 0; p < grid.getCount(); p++) {
            // A position that is a multiple of the column count starts a row; with 3 columns,
            // positions 3, 6 and 9 get " | ".
            if (p > 0)
                s.append(p % columns == 0 ? " | " : " ");
            long id = grid.getItemIdAtPosition(p);
            View cell = grid.getAdapter().getView(p, null, grid);
            if (id >= 0)
                s.append(id);
            else if (cell.getVisibility() == View.VISIBLE)
                s.append('[').append(((TextView) cell.findViewById(R.id.tv_header)).getText()).append(']');
            else
                s.append('.');
        }
        return s.toString();
    }

    @Test
    public void groupsItemsUnderTheirHeaderInEachMode() {
        // Day mode, 3 columns, 18 cells: "14 Mar" header row 0-2, items 0 and 1 plus filler 3-5,
        // "02 Mar" row 6-8, item 2 plus two fillers 9-11, "28 Feb" row 12-14, items 3 and 4 plus
        // filler 15-17.
        assertEquals("[14 Mar] . . | 0 1 . | [02 Mar] . . | 2 . . | [28 Feb] . . | 3 4 .",
                describe(grid(1, R.layout.item_gv_picture_day, 3), 3));
        // Month mode merges 14 Mar and 02 Mar under March, so items 0 to 2 share one row of 6.
        assertEquals("[Mar 2023] . . . . . | 0 1 2 . . . | [Feb 2023] . . . . . | 3 4 . . . .",
                describe(grid(2, R.layout.item_gv_picture_month, 6), 6));
        assertEquals("[2023] . . . . . . . . | 0 1 2 3 4 . . . .",
                describe(grid(3, R.layout.item_gv_picture_year, 9), 9));
    }

    @Test
    public void listChangesRegroupAndClicksReportTheItemIndex() {
        StickyGridView grid = grid(1, R.layout.item_gv_picture_day, 3);
        final int[] clicked = {-1, -1};
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked[0] = position;
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                clicked[1] = position;
                return true;
            }
        });
        // Position 9 is item 2's cell, and the listener receives 2, so the grid turns a grid
        // position into an item index before calling it.
        grid.performItemClick(null, 9, grid.getItemIdAtPosition(9));
        assertEquals(2, clicked[0]);
        // The listener is called directly at position 16, item 4's cell, yet records 4, so the
        // listener the grid returns does the same position-to-index mapping.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 16, grid.getItemIdAtPosition(16));
        assertEquals(4, clicked[1]);

        // The list is shared and changed in place; a notify lays the grid out again.
        items.remove(2);
        ((StickyGridAdapter) grid.getAdapter()).notifyDataSetChanged();
        // Removing item 2 empties the "02 Mar" group, so two groups remain and the later items
        // shift down one index.
        assertEquals("[14 Mar] . . | 0 1 . | [28 Feb] . . | 2 3 .", describe(grid, 3));
    }

    /**
     * Finds the position whose id is the item index, then the child view there. The loop has no
     * bound, so the index must be present in the grid.
     */
    private TextView orderOf(StickyGridView grid, int index) {
        int p = 0;
        while (grid.getItemIdAtPosition(p) != index)
            p++;
        // getChildAt counts only laid-out children, hence the offset by the first visible
        // position; the grid must have been laid out first.
        return grid.getChildAt(p - grid.getFirstVisiblePosition()).findViewById(R.id.tv_order);
    }

    /**
     * Measures and lays out at an exact 300 by 2000, so the grid has child views for orderOf to
     * read.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 2000);
    }

    /**
     * Renders a hidden order badge as "-" and a visible one as its text.
     */
    private static String shown(TextView order) {
        return order.getVisibility() == View.VISIBLE ? order.getText().toString() : "-";
    }

    @Test
    public void selectedCellsShowTheirOrder() {
        StickyGridView grid = grid(1, R.layout.item_gv_picture_day, 3);
        StickyGridAdapter adapter = (StickyGridAdapter) grid.getAdapter();
        adapter.setItemCount(items.size());
        layout(grid);

        // Picked in the order 3, 1, 4.
        adapter.setSelectionMode(true);
        // Flags are per item index, with 3 selected. The order array gives each item's 1-based
        // pick rank and 0 for unpicked: item 3 is first, item 1 second and item 4 third.
        adapter.setSelection(new boolean[]{false, true, false, true, true}, 3);
        adapter.setSelectionOrder(new int[]{0, 2, 0, 1, 3});
        // Updating item 3 alone shows its badge "1", while item 1 stays "-" until the whole grid
        // is rebound.
        adapter.updateSelection(3);
        assertEquals("1", shown(orderOf(grid, 3)));
        assertEquals("-", shown(orderOf(grid, 1)));

        // After a notify and a fresh layout, every cell rebinds and shows its rank from the order
        // array.
        adapter.notifyDataSetChanged();
        layout(grid);
        assertEquals("- 2 - 1 3", shown(orderOf(grid, 0)) + " " + shown(orderOf(grid, 1)) + " "
                + shown(orderOf(grid, 2)) + " " + shown(orderOf(grid, 3)) + " " + shown(orderOf(grid, 4)));

        // A reload starts with an empty selection.
        adapter.setItemCount(items.size());
        // Setting the item count again has cleared the selection, so item 1's badge is hidden
        // after layout.
        layout(grid);
        assertEquals("-", shown(orderOf(grid, 1)));
    }
}
