/*
 * Tests the Photos tab's day grid over three photos made in setUp: two on the same day an hour
 * apart, and one 400 days earlier. Helpers read the grid's photo paths in order, find a visible
 * cell by item id, tap it, and press back and read the tv_back label. The tests cover ordering,
 * back through the zoom levels, deleting, copying a selection into an album, selection after a
 * delete, the place shown from EXIF GPS through a geocoder shadow, and a newly scanned file.
 */
package com.bravotia.gallery.android.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.view.View;
import android.widget.TextView;

import com.bravotia.gallery.android.Device;
import com.bravotia.gallery.android.R;
import com.bravotia.gallery.android.activity.MainActivity;
import com.bravotia.gallery.android.model.MediaItem;
import com.bravotia.gallery.android.sticky_header_grid.StickyGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PictureFragmentTest {

    /**
     * DAY is 24 × 60 × 60 × 1000 milliseconds.
     */
    private static final long DAY = 86400000L, JAN_10 = 1736496000000L;
    private File newest, middle, oldest;
    private MainActivity activity;
    private StickyGridView days;

    @Before
    public void setUp() throws Exception {
        Device.prepare();
        // Made out of time order (middle +1 h, newest +2 h, oldest 400 days back), so the grid
        // order can only come from the timestamps.
        middle = Device.photo(Device.pictures(), "middle.png", JAN_10 + 3600000);
        newest = Device.photo(Device.pictures(), "newest.png", JAN_10 + 7200000);
        oldest = Device.photo(Device.pictures(), "oldest.png", JAN_10 - 400 * DAY);
        activity = Device.launch();
        days = activity.findViewById(R.id.gv_picture_day);
        Device.settle(() -> paths().size() == 3);
    }

    /** The items of the day grid in grid order. */
    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (int p = 0; p < days.getCount(); p++)
            if (days.getItemAtPosition(p) != null) paths.add(((MediaItem) days.getItemAtPosition(p)).getPath());
        return paths;
    }

    /**
     * Matches the item id, not the grid position, since header cells take positions too; only
     * visible children are searched, and a missing cell throws.
     */
    private View cell(int index) {
        for (int i = 0; i < days.getChildCount(); i++)
            if (days.getItemIdAtPosition(days.getFirstVisiblePosition() + i) == index) return days.getChildAt(i);
        throw new AssertionError("No cell for " + index);
    }

    private void tap(int index) throws Exception {
        View cell = cell(index);
        // The index is passed as the row id, the same value cell matched on.
        days.performItemClick(cell, days.getPositionForView(cell), index);
        Device.settle(300);
    }

    /** The place of a point is its coordinates, as "lat, lon, Earth". */
    @Implements(Geocoder.class)
    public static class CoordinatesGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, String.format(Locale.US, "%.2f, %.2f, Earth", latitude, longitude));
            return Collections.singletonList(address);
        }
    }

    /**
     * Presses back, waits, then returns the tv_back label for the level now shown.
     */
    private String back() throws Exception {
        activity.onBackPressed();
        Device.settle(600);
        return ((TextView) activity.findViewById(R.id.tv_back)).getText().toString();
    }

    @Test
    public void groupsNewestFirstAndBackStepsThroughTheZoomLevels() throws Exception {
        // Expected order is newest, middle, oldest.
        assertEquals(newest.getPath() + middle.getPath() + oldest.getPath(), String.join("", paths()));
        assertTrue(days.getItemAtPosition(0) == null); // the first day's header cell
        View years = activity.findViewById(R.id.gv_picture_year);

        // From days, back shows Months, then Years, then wraps round to Days.
        assertEquals("Months", back());
        assertEquals("Years", back());
        assertEquals(View.VISIBLE, years.getVisibility());
        assertEquals("Days", back());
        assertEquals(View.VISIBLE, days.getVisibility());
    }

    @Test
    public void deletesTheOpenedPhotoAfterConfirming() throws Exception {
        // Item id 1 is the middle photo, the second in grid order.
        tap(1);
        Device.touch(activity, R.id.iv_delete_photo);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Only the opened photo goes; the other two stay in the grid.
        Device.settle(() -> !middle.exists());
        assertTrue(newest.exists());
        assertEquals(2, paths().size());
    }

    @Test
    public void addsTwoSelectedPhotosToAnAlbumInSelectionOrder() throws Exception {
        View cell = cell(2);
        // Calls the grid's long-click listener directly on item 2, the oldest photo, to start
        // selection; tap(0) then adds the newest.
        days.getOnItemLongClickListener().onItemLongClick(days, cell, days.getPositionForView(cell), 2);
        tap(0);
        activity.findViewById(R.id.tv_add_to).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        File album = new File(Device.pictures(), "Trip");
        album.mkdirs();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("path", album.getPath()));
        // The copies are scanned as they are made; their order is the order of the scans.
        while (album.list().length < 2) Thread.sleep(10);
        Device.settle(() -> !activity.findViewById(R.id.ll_bot).isShown());
        List<String> scanned = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) scanned.add(sent.getData().getPath());
        // Oldest first, then newest: the order the two were selected in.
        assertEquals("[" + album + "/oldest.png, " + album + "/newest.png]", scanned.toString());

        // A name without an extension that is taken gets "_1" at its end.
        File plain = Device.photo(Device.pictures(), "scan", JAN_10);
        PictureFragment.copyToFolder(activity, album.getPath(), plain);
        PictureFragment.copyToFolder(activity, album.getPath(), plain);
        assertTrue(new File(album, "scan_1").exists());
    }

    @Test
    public void selectStartsEmptyAfterADelete() throws Exception {
        View cell = cell(2);
        days.getOnItemLongClickListener().onItemLongClick(days, cell, days.getPositionForView(cell), 2);
        // Deleting the selected oldest photo ends that selection, so the new selection started
        // below holds only the one tapped photo and the title reads "1".
        activity.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Device.settle(() -> !oldest.exists());

        activity.findViewById(R.id.tv_select).performClick();
        tap(0);
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    @Config(shadows = CoordinatesGeocoder.class)
    public void showsThePlaceOfASouthWestPhoto() throws Exception {
        File photo = new File(Device.pictures(), "rio.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 × 8 JPEG gives a file that ExifInterface can write GPS tags into.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        // 22°54′0″ is 22 + 54/60 = 22.90, and the S reference makes it negative; 43°12′ W likewise
        // gives -43.20.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "22/1,54/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "S");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "43/1,12/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
        exif.saveAttributes();
        Device.scanned(photo);
        Device.settle(() -> paths().size() == 4);
        tap(0);
        // The shown place keeps the two coordinates but not the ", Earth" part of the geocoder
        // line.
        assertEquals("-22.90, -43.20", ((TextView) activity.findViewById(R.id.tv_location_photo)).getText().toString());
    }

    @Test
    public void aScannedNewFileJoinsThePhotosTab() throws Exception {
        // Stamped with the current time, so it sorts before every other photo even though it sits
        // in its own subfolder.
        File fresh = Device.photo(new File(Device.pictures(), "Edited"), "fresh.png", System.currentTimeMillis());
        Device.scanned(fresh);
        Device.settle(() -> paths().size() == 4);
        assertEquals(fresh.getPath(), paths().get(0));
    }
}
