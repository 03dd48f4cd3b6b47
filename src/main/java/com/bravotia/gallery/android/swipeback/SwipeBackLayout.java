package com.bravotia.gallery.android.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds an activity's content and lets it be dragged off from the chosen screen edge; the activity
 * finishes once the content is released past the threshold, otherwise the content slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        LEFT
    }

    public interface SwipeListener {
        /**
         * Called while the content moves: swipeStartX is where its left side now starts,
         * openPercent how far it is off the screen, 0..1.
         */
        void onSwipe(float swipeStartX, float openPercent);
    }

    /** Part of the width the content must be past when released for the activity to finish. */
    private static final float FINISH_THRESHOLD = 0.3f;

    private final ViewDragHelper dragHelper;
    private SwipeListener swipeListener;
    private int contentLeft;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    /** LEFT, the one edge there is: drags start within the edge size of the left side. */
    public void setDragEdge(DragEdge dragEdge) {
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setOnSwipeBackListener(SwipeListener listener) {
        swipeListener = listener;
    }

    private View getContent() {
        return getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new layout pass must not put a dragged content back in place.
        if (getContent() != null) {
            getContent().offsetLeftAndRight(contentLeft);
        }
    }

    /** Moves a released content on, one animation frame at a time, until it has settled. */
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            dragHelper.captureChildView(getContent(), pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(Math.max(left, 0), getWidth());
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            if (swipeListener != null) {
                swipeListener.onSwipe(left, (float) left / getWidth());
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fling to the right finishes too, however short the drag.
            boolean finish = xvel > dragHelper.getMinVelocity() * 10 || contentLeft > getWidth() * FINISH_THRESHOLD;
            if (dragHelper.settleCapturedViewAt(finish ? getWidth() : 0, 0)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, settleStep);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && contentLeft >= getWidth()) {
                Activity activity = (Activity) getContext();
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
