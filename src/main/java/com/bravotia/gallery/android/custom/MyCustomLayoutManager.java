package com.bravotia.gallery.android.custom;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

/**
 * A linear layout manager whose smooth scrolls move at a fixed speed per inch of screen.
 */
public class MyCustomLayoutManager extends LinearLayoutManager {

    private Context context;

    public MyCustomLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        // A new scroller is built for each call. It takes its direction from this manager's own
        // scroll vector.
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {

            //This controls the direction in which smoothScroll looks for your view
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return MyCustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            //This returns the milliseconds it takes to scroll one pixel.
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // 50 ms divided by dpi gives 50 ms per inch of travel. At 400 dpi that is 0.125 ms
                // per pixel, or 125 ms for 1000 px.
                return 50f / displayMetrics.densityDpi;
                //Return something smaller to make it scroll faster.
            }

        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);

    }

}
