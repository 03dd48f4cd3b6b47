/*
 * Checks that PhotoPagerAdapter2 gives a ViewPager pages only while slide is enabled. It gives
 * none at first, one page per item after setSlideEnabled(true), and none again after false. Each
 * change is followed by a measure and layout at 300 by 400, so the pager builds or drops pages
 * before the test counts them.
 */
package com.bravotia.gallery.android.transition.adapter;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.bravotia.gallery.android.model.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerAdapter2Test {

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 400);
    }

    @Test
    public void givesAPagePerItemWhileSlideIsEnabled() {
        ArrayList<MediaItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            MediaItem m = new MediaItem();
            m.setPath("/none/" + i + ".jpg");
            items.add(m);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // A pager makes pages only while attached to a window.
        activity.setContentView(pager);
        // The adapter is handed the pager itself as well as the item list and a context.
        PhotoPagerAdapter2 adapter = new PhotoPagerAdapter2(pager, items, pager.getContext());
        pager.setAdapter(adapter);
        layout(pager);
        // Slide is not yet enabled, so layout adds no page views.
        assertEquals(0, pager.getChildCount());

        adapter.setSlideEnabled(true);
        layout(pager);
        for (int i = 0; i < items.size(); i++) {
            // Jumps without a smooth scroll and lays out again, so page i exists before its holder
            // is read.
            pager.setCurrentItem(i, false);
            layout(pager);
            RecyclePagerAdapter.ViewHolder holder = adapter.getViewHolder(i);
            assertNotNull(holder);
            // viewOf returns the holder's page view, which must sit directly inside the pager.
            assertSame(pager, PhotoPagerAdapter2.viewOf(holder).getParent());
        }
        // With three items and slide enabled the adapter counts three pages.
        assertEquals(3, adapter.getCount());

        // Once the viewer has closed the pager holds no pages.
        adapter.setSlideEnabled(false);
        layout(pager);
        assertEquals(0, pager.getChildCount());
    }
}
