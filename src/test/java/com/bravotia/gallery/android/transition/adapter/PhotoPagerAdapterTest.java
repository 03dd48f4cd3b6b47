/*
 * Checks that PhotoPagerAdapter reports no pages until setTransitionActive(true), then one per
 * photo. Each page is made a direct child of the pager and placed where the pager is scrolled. The
 * pager is set as the activity's content so it is attached to a window.
 */
package com.bravotia.gallery.android.transition.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bravotia.gallery.android.model.ImageSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerAdapterTest {

    @Test
    public void givesAPagePerPhotoWhileTheTransitionIsActive() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        ArrayList<ImageSource> photos = new ArrayList<>(Arrays.asList(
                new ImageSource("1", "file:///a.png", "1"), new ImageSource("2", "file:///b.png", "2"),
                new ImageSource("3", "file:///c.png", "3")));
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(pager, photos, activity);
        pager.setAdapter(adapter);
        // The adapter holds three photos, yet counts none before the transition is active.
        assertEquals(0, adapter.getCount());

        adapter.setTransitionActive(true);
        assertEquals(3, adapter.getCount());
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            // Idles the main looper so the pager's posted layout runs before the page is read.
            shadowOf(Looper.getMainLooper()).idle();
            View page = PhotoPagerAdapter.getPageView(adapter.getViewHolder(i));
            assertSame(pager, page.getParent());
            // A page whose left edge equals the scroll offset is the one currently on screen.
            assertEquals(pager.getScrollX(), page.getLeft());
        }
    }
}
