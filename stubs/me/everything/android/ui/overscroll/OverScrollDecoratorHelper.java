// Stand-in for OverScrollDecoratorHelper of the overscroll-decor library (not served): gives a
// ScrollView the elastic over-scroll, its content following the finger past either end with
// resistance and springing back on release.
package me.everything.android.ui.overscroll;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class OverScrollDecoratorHelper {

    private static final float RESISTANCE = 0.5f;

    /**
     * The library's setUpOverScroll returns the decorator it attaches, which callers can detach or
     * give state listeners; this stub returns nothing.
     */
    public static void setUpOverScroll(final ScrollView scrollView) {
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            private float lastY;
            /** 1 while pulled down past the top, -1 while pulled up past the bottom, else 0. */
            private int direction;
            private float startY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View content = scrollView.getChildAt(0);
                if (content == null) {
                    return false;
                }
                float y = event.getY();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = y;
                        direction = 0;
                        content.animate().cancel();
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        if (direction == 0) {
                            if (y > lastY && !scrollView.canScrollVertically(-1)) {
                                direction = 1;
                            } else if (y < lastY && !scrollView.canScrollVertically(1)) {
                                direction = -1;
                            }
                            startY = lastY;
                        }
                        lastY = y;
                        if (direction == 0) {
                            return false;
                        }
                        float offset = (y - startY) * RESISTANCE;
                        if (offset * direction <= 0) {
                            // Back within the ends: the ScrollView scrolls again.
                            content.setTranslationY(0);
                            direction = 0;
                            return false;
                        }
                        content.setTranslationY(offset);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        content.animate().translationY(0).setDuration(200);
                        boolean pulled = direction != 0;
                        direction = 0;
                        return pulled;
                }
                return false;
            }
        });
    }
}
