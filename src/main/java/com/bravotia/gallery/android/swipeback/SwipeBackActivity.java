package com.bravotia.gallery.android.swipeback;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity whose content sits in a SwipeBackLayout, so it can be swiped away to go back.
 */
public class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(swipeBackLayout);
        getLayoutInflater().inflate(layoutResID, swipeBackLayout);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setSwipeBackEdge(SwipeBackLayout.DragEdge dragEdge) {
        swipeBackLayout.setDragEdge(dragEdge);
    }
}
