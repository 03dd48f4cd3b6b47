package com.bravotia.gallery.android.sticky_header_grid;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid for a StickyGridAdapter. The header of the run at the top stays drawn on top while the
 * grid scrolls, pushed up by the next one. Click listeners get the item's index in the list as the
 * position, not the grid position, which also counts header and filler cells.
 */
public class StickyGridView extends GridView {

    private int columns;
    private View stickyHeader;
    private int headerHeight;

    public StickyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    /**
     * Height of the header kept on top, as last drawn.
     */
    public int getHeaderHeight() {
        return headerHeight;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof StickyGridAdapter)
            ((StickyGridAdapter) adapter).setGrid(this, columns);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        columns = numColumns;
        if (getAdapter() instanceof StickyGridAdapter)
            ((StickyGridAdapter) getAdapter()).setGrid(this, columns);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, (int) id, id);
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return listener.onItemLongClick(parent, view, (int) id, id);
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!(getAdapter() instanceof StickyGridAdapter) || getChildCount() == 0)
            return;
        StickyGridAdapter adapter = (StickyGridAdapter) getAdapter();
        int first = getFirstVisiblePosition();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        stickyHeader = adapter.getHeaderView(first, stickyHeader, this);
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                        stickyHeader.getLayoutParams().height));
        headerHeight = stickyHeader.getMeasuredHeight();
        stickyHeader.layout(0, 0, width, headerHeight);

        // The next run's header, once it reaches the sticky one, pushes it up.
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            int childTop = getChildAt(i).getTop();
            if (adapter.isHeader(first + i) && childTop > top) {
                top = Math.min(top, childTop - headerHeight);
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        stickyHeader.draw(canvas);
        canvas.restore();
    }
}
