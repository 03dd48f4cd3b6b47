/*
 * Checks the album screen against a fixed set of folders. Pictures/Old holds two images three days
 * old, DCIM/New one image a day old, and Pictures/Empty is an empty folder dated two days back.
 * Each test starts the activity, reads list rows through row and drives the screen with clicks.
 * setUp makes AsyncTask work run inline on the calling thread, and the second test overrides that
 * to hold loading back.
 */
package com.bravotia.gallery.android.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravotia.gallery.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    private static final long DAY = 24 * 3600 * 1000L;
    private final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    private final File newest = new File(Environment.getExternalStorageDirectory(), "DCIM/New");

    @Before
    public void setUp() throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        long now = System.currentTimeMillis() / 1000 * 1000;
        image(new File(pictures, "Old/a.png"), now - 3 * DAY);
        image(new File(pictures, "Old/b.png"), now - 3 * DAY);
        image(new File(newest, "c.png"), now - DAY);
        File empty = new File(pictures, "Empty");
        empty.mkdirs();
        empty.setLastModified(now - 2 * DAY);
    }

    private static void image(File file, long time) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(time);
    }

    private static ActivityController<AlbumActivity> start() {
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /**
     * A fixed 1080 by 4000 layout makes the list create and bind holders, so a position can be
     * looked up. The result is "title count", such as "Old 2".
     */
    private static String row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_title_item_album)).getText() + " "
                + ((TextView) holder.itemView.findViewById(R.id.tv_number_item_album)).getText();
    }

    @Test
    public void listsTogglesCreatesAndPicksAlbums() {
        ActivityController<AlbumActivity> first = start();
        RecyclerView list = first.get().findViewById(R.id.rv_album);
        // Newest first; the empty folder sorts by its own time and counts zero images.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("New 1", row(list, 0));
        assertEquals("Empty 0", row(list, 1));
        assertEquals("Old 2", row(list, 2));
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);

        first.get().findViewById(R.id.iv_grid).performClick();
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        // A new activity started after this one is destroyed still shows the grid, so the choice
        // is kept between starts.
        first.pause().stop().destroy();

        AlbumActivity activity = start().get();
        list = activity.findViewById(R.id.rv_album);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);

        activity.findViewById(R.id.iv_add_album).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button ok = dialog.findViewById(R.id.btn_ok);
        // OK stays disabled until a name is typed. "Old" is taken, so the folder is made as "Old
        // (1)" and listed first with no images.
        assertFalse(ok.isEnabled());
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Old");
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertTrue(new File(pictures, "Old (1)").isDirectory());
        assertEquals("Old (1) 0", row(list, 0));

        // After the insert, position 1 is New; picking it returns that folder's path with
        // RESULT_OK and finishes the activity.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(newest.getPath(), shadowOf(activity).getResultIntent().getStringExtra("path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void togglesAndCreatesBeforeTheAlbumsLoad() {
        ArrayList<Runnable> loaders = new ArrayList<>();
        // Loader tasks are only collected here, so the clicks below happen before any album has
        // loaded.
        ShadowPausedAsyncTask.overrideExecutor(loaders::add);
        AlbumActivity activity = start().get();
        activity.findViewById(R.id.iv_grid).performClick();
        activity.findViewById(R.id.iv_add_album).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Fresh");
        dialog.findViewById(R.id.btn_ok).performClick();

        // Running the held loaders afterwards must keep the grid and list all three folders plus
        // Fresh, with Fresh first.
        loaders.forEach(Runnable::run);
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_album);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Fresh 0", row(list, 0));
    }
}
