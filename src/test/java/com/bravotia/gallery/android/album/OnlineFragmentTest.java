/*
 * A temporary folder is filled with facebook and google album photos, and the "gallery.online.dir"
 * property points at it before launch. From the Online tab the test signs in to both networks. It
 * saves one Facebook photo, then shares one whose file has been deleted. Last it saves a
 * three-photo Google selection, one of them deleted, into a picked folder. Answers to screens
 * started for a result go through result.
 */
package com.bravotia.gallery.android.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.bravotia.gallery.android.Device;
import com.bravotia.gallery.android.R;
import com.bravotia.gallery.android.activity.MainActivity;
import com.bravotia.gallery.android.adapter.OnlineItemAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class OnlineFragmentTest {

    @Rule
    public TemporaryFolder online = new TemporaryFolder();

    private MainActivity activity;

    /**
     * Answers the next activity the screen started for a result with RESULT_OK and the given data,
     * so it must follow the click that started one.
     */
    private void result(Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /**
     * File.list returns null for a missing folder, which counts as 0, so waits can poll before the
     * folder exists.
     */
    private static int count(File folder) {
        String[] names = folder.list();
        return names == null ? 0 : names.length;
    }

    @Test
    public void signsInToBothAndSavesOnePhotoThenTwoSelected() throws Exception {
        // Each path's parent becomes the album folder and its last part the file name, all with
        // the same timestamp.
        for (String path : new String[]{"facebook/Trip/a.png", "facebook/Trip/b.png", "google/Walk/c.png", "google/Walk/d.png", "google/Walk/e.png"})
            Device.photo(new File(online.getRoot(), path).getParentFile(), new File(path).getName(), 1000000000000L);
        // Set before prepare and launch so it is in place when the app starts.
        System.setProperty("gallery.online.dir", online.getRoot().getPath());
        Device.prepare();
        activity = Device.launch();
        activity.getMainFragment().getTabLayout().getTabAt(2).select();
        RecyclerView albums = activity.findViewById(R.id.rv_online);
        RecyclerView photos = activity.findViewById(R.id.rv_photo_online);

        activity.findViewById(R.id.ctv_connect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_connect_facebook).performClick();
        // Facebook connects with no further answer and lists one album; Google waits for an
        // account, given next through result.
        Device.settle(() -> albums.getAdapter().getItemCount() == 1);
        activity.findViewById(R.id.ctv_connect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_connect_google).performClick();
        result(new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "walker@example.com"));
        // Waits for laid-out rows as well as the adapter count, since the rows are clicked by
        // child index.
        Device.settle(() -> albums.getAdapter().getItemCount() == 2 && albums.getChildCount() == 2);

        // The Facebook album: open a photo and save it.
        albums.getChildAt(0).performClick();
        Device.settle(() -> photos.getChildCount() == 2);
        photos.getChildAt(1).performClick();
        Device.settle(300);
        Device.touch(activity, R.id.iv_download_photo_online);
        // One saved file under Pictures/Facebook/Trip in external storage is the sign the save
        // finished.
        Device.settle(() -> count(new File(Environment.getExternalStorageDirectory(), "Pictures/Facebook/Trip")) == 1);

        // A photo that can no longer be loaded: sharing it ends the wait.
        activity.onBackPressed();
        Device.settle(300);
        // a.png is deleted after the album listed it, so the share cannot load it; the wait ends
        // when the latest dialog is dismissed.
        new File(online.getRoot(), "facebook/Trip/a.png").delete();
        photos.getChildAt(0).performClick();
        Device.settle(300);
        Device.touch(activity, R.id.iv_share_photo_online);
        Device.settle(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Back to the list; the Google album: select all three photos and save them into a folder;
        // the third can no longer be loaded.
        activity.onBackPressed();
        // The first back leaves the photo viewer and the second leaves the photo list.
        Device.settle(300);
        activity.onBackPressed();
        Device.settle(100);
        albums.getChildAt(1).performClick();
        Device.settle(() -> photos.getChildCount() == 3);
        // Long press on child 1, then clicks on 0 and 2, select all three photos.
        photos.getChildAt(1).performLongClick();
        Device.settle(50);
        photos.getChildAt(0).performClick();
        photos.getChildAt(2).performClick();
        // Deleted after selection, so two of the three selected photos can be saved.
        new File(online.getRoot(), "google/Walk/e.png").delete();
        activity.findViewById(R.id.tv_download).performClick();
        File folder = new File(Device.pictures(), "Saved");
        // The folder answer carries the target folder in the "path" extra.
        result(new Intent().putExtra("path", folder.getPath()));
        Device.settle(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, count(folder));
        // Selection mode ends once the save is done.
        assertFalse(((OnlineItemAdapter) photos.getAdapter()).isSelectionMode());
    }
}
