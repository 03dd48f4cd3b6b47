/*
 * Opens the one album folder, Trip, from the second tab, selects both of its photos with a long
 * press then a click, and shares them. The chooser must wrap an ACTION_SEND_MULTIPLE intent whose
 * streams follow the selection order. Back then closes the selection bar first and the album
 * second.
 */
package com.bravotia.gallery.android.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravotia.gallery.android.Device;
import com.bravotia.gallery.android.R;
import com.bravotia.gallery.android.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {

    @Test
    public void opensAnAlbumAndSharesItsItemsInSelectionOrder() throws Exception {
        Device.prepare();
        File trip = new File(Device.pictures(), "Trip");
        File older = Device.photo(trip, "older.png", 1000000000000L);
        // Its timestamp is 900000 above the older photo's.
        File newer = Device.photo(trip, "newer.png", 1000000900000L);
        MainActivity activity = Device.launch();
        activity.getMainFragment().getTabLayout().getTabAt(1).select();
        RecyclerView albums = activity.findViewById(R.id.rv_album);
        RecyclerView items = activity.findViewById(R.id.rv_album_items);
        // Only one album folder exists, so exactly one row is awaited.
        Device.settle(() -> albums.getChildCount() == 1);

        albums.getChildAt(0).performClick();
        Device.settle(() -> items.getChildCount() == 2);
        // The long press starts selection with child 1 and the click on child 0 adds to it; the
        // expected streams, older then newer, match that order.
        items.getChildAt(1).performLongClick();
        // Lets the long press enter selection mode before the next click.
        Device.settle(50);
        items.getChildAt(0).performClick();
        assertTrue(activity.findViewById(R.id.ll_bot).isShown());
        activity.findViewById(R.id.iv_share).performClick();

        // The started activity is the chooser; the send intent itself sits in its EXTRA_INTENT
        // extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("[" + Uri.fromFile(older) + ", " + Uri.fromFile(newer) + "]",
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).toString());

        // Back leaves the selection, then the album.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_bot).getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, albums.getVisibility());
    }
}
