/*
 * Tests the media loaders against Robolectric's media-store content provider, registered under
 * "media", using real files written to emulated external storage. setUp writes four images and
 * four videos across four folders and gives each file a modification time. Each test runs one
 * loader, whose callback stores its output in the shared one-slot result. AsyncTask loaders are
 * finished by blocking on get() and then idling the main looper so the callback runs. The cursor
 * loaders are polled until a cursor arrives.
 */
package com.bravotia.gallery.android.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import com.bravotia.gallery.android.model.Album;
import com.bravotia.gallery.android.model.MediaItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoaderTest {

    private Activity activity;
    private File camera, trip, movies, clips;
    /**
     * A one-element array lets the callback lambdas assign the result, which a plain local could
     * not be.
     */
    private final Object[] result = new Object[1];

    @Before
    public void setUp() throws Exception {
        // The provider is registered before the activity is built, so loaders started from it
        // resolve the media authority.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        trip = new File(pictures, "Trip");
        movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        clips = new File(pictures, "Clips");
        // Times are in seconds. Images: a 1000 and b 3000 in Camera, c 5000 in Trip, poster 9000
        // in Movies. Videos: v 7000 in Camera, m1 2000 and m2 6000 in Movies, k 4000 in Clips.
        image(camera, "a.jpg", 40, 30, 1000);
        image(camera, "b.png", 20, 50, 3000);
        image(trip, "c.jpg", 10, 10, 5000);
        image(movies, "poster.jpg", 10, 10, 9000);
        file(camera, "v.mp4", 7000);
        file(movies, "m1.mp4", 2000);
        file(movies, "m2.mp4", 6000);
        file(clips, "k.3gp", 4000);
    }

    /**
     * Writes a real encoded w by h bitmap, PNG for a ".png" name and JPEG at quality 90 otherwise;
     * the bucket test reads back b.png's 20 by 50.
     */
    private static void image(File folder, String name, int w, int h, long seconds) throws Exception {
        folder.mkdirs();
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(
                    name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        // setLastModified takes milliseconds, hence the factor of 1000; assertAlbum compares dates
        // in the same milliseconds form.
        f.setLastModified(seconds * 1000);
    }

    /**
     * Writes 64 zero bytes under a video file name; the tests assert only on path, folder, order
     * and time for these.
     */
    private static void file(File folder, String name, long seconds) throws Exception {
        folder.mkdirs();
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[64]);
        }
        f.setLastModified(seconds * 1000);
    }

    /**
     * get() waits for the background work, but the result is delivered on the main looper, so
     * idling it is what fills result.
     */
    private void finish(AsyncTask task) throws Exception {
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Cursor awaitCursor() throws Exception {
        // At most 500 passes of 10 ms; a timeout returns null and the caller's first use fails.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (Cursor) result[0];
    }

    private static void assertAlbum(Album album, String name, int count, File thumbnail, long seconds) {
        assertEquals(name, album.getName());
        assertEquals(count, album.getCount());
        assertEquals(thumbnail.getAbsolutePath(), album.getThumbnailPath());
        assertEquals(String.valueOf(seconds * 1000), album.getDateTaken());
    }

    @Test
    public void imageAlbumsOnePerFolderNewestFirst() throws Exception {
        // Albums are ordered by their newest image, and that image is the thumbnail: Movies 9000,
        // Trip 5000, Camera 3000 (b.png beats a.jpg at 1000), with Camera counting 2.
        finish(new LoadMediaStoreAlbumsTask(activity, albums -> result[0] = albums).execute());
        ArrayList<Album> albums = (ArrayList<Album>) result[0];
        assertEquals(3, albums.size());
        assertAlbum(albums.get(0), "Movies", 1, new File(movies, "poster.jpg"), 9000);
        assertAlbum(albums.get(1), "Trip", 1, new File(trip, "c.jpg"), 5000);
        assertAlbum(albums.get(2), "Camera", 2, new File(camera, "b.png"), 3000);
    }

    @Test
    public void videoAlbumsOnePerFolderNewestFirst() throws Exception {
        // Video albums: Camera's v.mp4 7000, Movies' m2.mp4 6000 (m1 at 2000 makes the count 2),
        // Clips' k.3gp 4000.
        finish(new AlbumLoader(activity, albums -> result[0] = albums).execute());
        ArrayList<Album> albums = (ArrayList<Album>) result[0];
        assertEquals(3, albums.size());
        assertAlbum(albums.get(0), "Camera", 1, new File(camera, "v.mp4"), 7000);
        assertAlbum(albums.get(1), "Movies", 2, new File(movies, "m2.mp4"), 6000);
        assertAlbum(albums.get(2), "Clips", 1, new File(clips, "k.3gp"), 4000);
    }

    @Test
    public void bucketItemsNewestFirst() throws Exception {
        // Loads one folder by name; the boolean picks videos, false here for the two Camera
        // images, b.png at 3000 before a.jpg at 1000.
        finish(new MediaListLoader(activity, "Camera", false, list -> result[0] = list).execute());
        ArrayList<MediaItem> images = (ArrayList<MediaItem>) result[0];
        assertEquals(2, images.size());
        assertEquals(new File(camera, "b.png").getAbsolutePath(), images.get(0).getPath());
        assertEquals("20", images.get(0).getWidth());
        assertEquals("50", images.get(0).getHeight());
        assertFalse(images.get(1).isVideo());

        finish(new MediaListLoader(activity, "Movies", true, list -> result[0] = list).execute());
        ArrayList<MediaItem> videos = (ArrayList<MediaItem>) result[0];
        assertEquals(2, videos.size());
        assertEquals(new File(movies, "m2.mp4").getAbsolutePath(), videos.get(0).getPath());
        // The expected date is formatted with the same pattern in the same default time zone, so
        // the assert holds in any zone.
        assertEquals(new SimpleDateFormat("yyyy - MM - dd - HH - mm - ss").format(new Date(6000 * 1000L)),
                videos.get(0).getDateAdded());
        assertTrue(videos.get(1).isVideo());
    }

    @Test
    public void cursorLoadersGiveAllNewestFirst() throws Exception {
        // Four images in all; the first row is the newest, poster.jpg at 9000, whose title is its
        // name without the extension.
        new ImageCursorLoader(activity).loadImages(cursor -> result[0] = cursor);
        Cursor images = awaitCursor();
        assertEquals(4, images.getCount());
        images.moveToFirst();
        assertEquals("poster", images.getString(images.getColumnIndex("title")));
        images.close();

        // Cleared so awaitCursor waits for the video cursor instead of returning the image cursor
        // just closed.
        result[0] = null;
        new VideoCursorLoader(activity).loadVideos(cursor -> result[0] = cursor);
        Cursor videos = awaitCursor();
        assertEquals(4, videos.getCount());
        // The last row is the oldest video, m1.mp4 at 2000.
        videos.moveToLast();
        assertEquals("m1.mp4", videos.getString(videos.getColumnIndex("_display_name")));
        videos.close();
    }
}
