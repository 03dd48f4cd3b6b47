/*
 * Fills the device's Pictures folder from a folder named on the command line and registers the
 * media store. It then launches the app's launcher activity, answers its storage request with a
 * grant and saves a picture of the window for each tab. Everything runs in one test method whose
 * order matters: the photos are copied before the activity starts, so they exist when it first
 * loads.
 */
package com.bravotia.gallery.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import mediastore.MediaStoreProvider;

/**
 * The start, as README gives it: {@code mvn test -Dtest=StartApp -Dphotos=DIR}. Puts DIR's images
 * into the device's Pictures folder, registers the media-store stand-in, launches the manifest's
 * launcher activity, grants the storage access it asks for and saves target/start/TAB.png per tab.
 * Not a *Test class, so a plain {@code mvn test} leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String dir = System.getProperty("photos");
        // A missing property and a path that is not a readable directory both leave photos null
        // and end in the same error.
        File[] photos = dir == null ? null : new File(dir).listFiles();
        if (photos == null) throw new IllegalArgumentException("Name a folder of photos: -Dphotos=DIR");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (File photo : photos) {
            // Only names ending in a common image extension, in any letter case, are copied;
            // COPY_ATTRIBUTES keeps each file's modification time.
            if (photo.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)"))
                Files.copy(photo.toPath(), new File(pictures, photo.getName()).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the manifest's launch intent rather than being named here.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();

        // The user allows the storage access the app asks for.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Null when the activity asked for nothing; otherwise the permissions are granted and the
        // activity is told so with the same request code.
        if (asked != null) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        // Three seconds for loading to finish before the first capture.
        Device.settle(3000);

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        File out = new File("target/start");
        out.mkdirs();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            // Each newly selected tab gets 1.5 s to settle before the whole window is drawn into a
            // bitmap; the file takes the tab's title as its name.
            Device.settle(1500);
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(out, tabs.getTabAt(i).getText() + ".png");
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Saved " + png.getAbsolutePath());
        }
    }
}
