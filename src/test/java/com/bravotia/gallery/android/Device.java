package com.bravotia.gallery.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bravotia.gallery.android.activity.MainActivity;
import com.bravotia.gallery.android.iother.PreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import mediastore.MediaStoreProvider;

/** What the main-screen tests and the start share: photos on the device, launching, waiting. */
public final class Device {

    public static File pictures() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /** A small PNG; its modification time is what the media store reports as taken. */
    public static File photo(File folder, String name, long taken) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(taken);
        return file;
    }

    /**
     * Registers the media store, grants storage access and forgets the settings singleton that an
     * earlier test in this JVM bound to its own application.
     */
    public static void prepare() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Field instance = PreferenceHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The media scanner's broadcast for a file, delivered to the manifest's receiver as the system
     * would: Robolectric matches manifest receivers by action only, which misses a file: intent.
     */
    public static void scanned(File file) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(scan, 0).get(0);
        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, scan);
    }

    /**
     * A finger tap at the view's on-screen centre, sent to the activity's window. The window is
     * drawn frame by frame first, as the screen would: a pager scrolls to a new page only as it
     * is drawn.
     */
    public static void touch(Activity activity, int id) throws Exception {
        View window = activity.getWindow().getDecorView();
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 30; frame++) {
            window.draw(screen);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        settle(100);
    }

    public static MainActivity launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(300);
        return activity;
    }

    /**
     * Runs the main looper, its clock keeping pace for animations and delayed messages, and
     * pauses for worker threads until done holds; fails after 10 s.
     */
    public static void settle(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        settle(() -> System.currentTimeMillis() > end);
    }
}
