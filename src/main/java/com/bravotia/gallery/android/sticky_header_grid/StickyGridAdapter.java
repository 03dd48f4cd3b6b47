package com.bravotia.gallery.android.sticky_header_grid;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravotia.gallery.android.R;
import com.bravotia.gallery.android.model.MediaItem;
import com.bravotia.gallery.android.transition.image.ImageLoader;

import java.util.List;

/**
 * The items in list order, each run of items with the same day, month or year title (mode 1, 2
 * or 3) under a header row. A header takes the first cell of its row and the rest of that row is
 * filler; the last row of a run is filled up too. getItemId gives the item's index in the list and
 * -1 for header and filler cells, which cannot be clicked.
 */
public class StickyGridAdapter extends BaseAdapter {

    private static final int HEADER = -1;
    private static final int HEADER_FILLER = -2;
    private static final int ITEM_FILLER = -3;

    private final Context context;
    private final List<MediaItem> items;
    private final LayoutInflater inflater;
    private final int headerLayout;
    private final int itemLayout;
    private final int mode;

    private StickyGridView grid;
    private int numColumns = 1;
    /**
     * For each grid position: the item index, or HEADER, HEADER_FILLER or ITEM_FILLER.
     */
    private int[] cells = new int[0];
    /**
     * For each grid position: the index of the first item of its run, whose title the header shows.
     */
    private int[] sections = new int[0];

    private boolean selectionMode;
    private boolean[] selection = new boolean[0];
    private int[] selectionOrder = new int[0];
    private int selectedCount;

    /**
     * Keeps the caller's list; every notifyDataSetChanged lays the grid out again from it.
     */
    public StickyGridAdapter(Context context, List<MediaItem> items, int headerLayout, int itemLayout, int mode) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.headerLayout = headerLayout;
        this.itemLayout = itemLayout;
        this.mode = mode;
        build();
    }

    /**
     * The cell's picture, for the transition out of the grid.
     */
    public static View getItemView(View cell) {
        return cell.findViewById(R.id.iv_picture);
    }

    void setGrid(StickyGridView grid, int numColumns) {
        this.grid = grid;
        this.numColumns = Math.max(numColumns, 1);
        notifyDataSetChanged();
    }

    private String titleOf(MediaItem item) {
        switch (mode) {
            case 1:
                return item.getDayTitle();
            case 2:
                return item.getMonthTitle();
            default:
                return item.getYear();
        }
    }

    private int runEnd(int start) {
        String title = titleOf(items.get(start));
        int end = start + 1;
        while (end < items.size() && TextUtils.equals(title, titleOf(items.get(end))))
            end++;
        return end;
    }

    private void build() {
        int count = 0;
        for (int start = 0, end; start < items.size(); start = end) {
            end = runEnd(start);
            count += numColumns + (end - start + numColumns - 1) / numColumns * numColumns;
        }
        cells = new int[count];
        sections = new int[count];
        int p = 0;
        for (int start = 0, end; start < items.size(); start = end) {
            end = runEnd(start);
            int rowEnd = p + numColumns;
            cells[p++] = HEADER;
            while (p < rowEnd)
                cells[p++] = HEADER_FILLER;
            for (int i = start; i < end; i++)
                cells[p++] = i;
            while ((p - rowEnd) % numColumns != 0)
                cells[p++] = ITEM_FILLER;
            for (int i = rowEnd - numColumns; i < p; i++)
                sections[i] = start;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        build();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cells.length;
    }

    @Override
    public Object getItem(int position) {
        return cells[position] >= 0 ? items.get(cells[position]) : null;
    }

    @Override
    public long getItemId(int position) {
        return position < cells.length && cells[position] >= 0 ? cells[position] : -1;
    }

    boolean isHeader(int position) {
        return cells[position] == HEADER;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return cells[position] >= 0;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return Math.max(-cells[position], 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int cell = cells[position];
        if (cell == HEADER) {
            if (convertView == null) {
                HeaderCell headerCell = new HeaderCell(context);
                headerCell.addView(inflater.inflate(headerLayout, headerCell, false));
                convertView = headerCell;
            }
            bindHeader(((ViewGroup) convertView).getChildAt(0), position);
        } else if (cell < 0) {
            // Fillers are invisible copies of a header or a cell, so a row keeps one height.
            if (convertView == null) {
                convertView = inflater.inflate(cell == HEADER_FILLER ? headerLayout : itemLayout, parent, false);
                convertView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (convertView == null)
                convertView = inflater.inflate(itemLayout, parent, false);
            ImageLoader.loadImage(items.get(cell), (ImageView) convertView.findViewById(R.id.iv_picture));
            bindSelection(convertView, cell);
        }
        return convertView;
    }

    /**
     * The header of the run that holds this position, for the grid to keep on top.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(headerLayout, parent, false);
        bindHeader(convertView, position);
        return convertView;
    }

    private void bindHeader(View header, int position) {
        ((TextView) header.findViewById(R.id.tv_header)).setText(titleOf(items.get(sections[position])));
    }

    /**
     * In selection mode a selected cell shows its order number; only the day cell has one.
     */
    private void bindSelection(View view, int index) {
        TextView order = view.findViewById(R.id.tv_order);
        if (order == null)
            return;
        boolean shown = selectionMode && selectedCount > 0 && index < selection.length && selection[index];
        order.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown)
            order.setText(String.valueOf(selectionOrder[index]));
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    /**
     * The arrays are the caller's, indexed like the list, and are read when cells are bound.
     */
    public void setSelection(boolean[] selection, int selectedCount) {
        this.selection = selection;
        this.selectedCount = selectedCount;
    }

    public void setSelectionOrder(int[] selectionOrder) {
        this.selectionOrder = selectionOrder;
    }

    /**
     * Shows the item's selection at once on its cell, if the cell is on screen.
     */
    public void updateSelection(int index) {
        if (grid == null)
            return;
        int first = grid.getFirstVisiblePosition();
        for (int i = 0; i < grid.getChildCount(); i++)
            if (first + i < cells.length && cells[first + i] == index)
                bindSelection(grid.getChildAt(i), index);
    }

    /**
     * The list now holds count items: the selection starts empty at that size and the grid is laid
     * out again.
     */
    public void setItemCount(int count) {
        selection = new boolean[count];
        selectionOrder = new int[count];
        selectedCount = 0;
        notifyDataSetChanged();
    }

    /**
     * The header fills the grid's width although its cell is one column wide; the grid does not
     * clip its cells, and the rest of the row is invisible filler.
     */
    private static class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View header = getChildAt(0);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (getParent() instanceof View) {
                View parent = (View) getParent();
                width = Math.max(width, parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight());
            }
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, header.getLayoutParams().height));
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            View header = getChildAt(0);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }
}
