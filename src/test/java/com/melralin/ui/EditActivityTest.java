/*
 * Drives an EditActivity under Robolectric with native graphics through one long session. It
 * writes a four-colour JPEG to external storage and opens it through the "path" extra. It then
 * rotates the photo in the crop view, goes on to the filter list and applies a filter, the
 * brightness, contrast and blend panels. It clears the edits, saves, forces a save that cannot
 * write, and finally answers a camera request. After each click the test either drains the main
 * looper with idle() or polls with waitFor(), because the results it checks do not appear during
 * the click itself. bitmapOf, pixelAt and assertNear read back what the ImageViews show and
 * compare colours with a tolerance that absorbs JPEG loss.
 */
package com.melralin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;
import com.melralin.R;
import com.melralin.filter.core.FilterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    @Test
    public void cropFilterAdjustResetAndSave() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted up front, because the test reads a photo from
        // external storage through the activity and later expects a save there.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // A 200 x 120 photo: red top-left, green top-right, blue bottom-left, grey bottom-right.
        Bitmap photo = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.GRAY};
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // i % 2 picks the column and i / 2 the row; for example, i = 3 (grey) fills the
            // rectangle from (100, 60) to (200, 120).
            canvas.drawRect(i % 2 * 100, i / 2 * 60, i % 2 * 100 + 100, i / 2 * 60 + 60, paint);
        }
        File file = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 is lossy, so colours come back only near their originals; this is
            // why every colour check goes through assertNear.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are looked up.
        EditActivity activity = Robolectric.buildActivity(EditActivity.class,
                new Intent(app, EditActivity.class).putExtra("path", file.getPath())).setup().get();

        CropImageView crop = (CropImageView) activity.findViewById(R.id.cropImageView);
        waitFor(() -> crop.getDrawable() != null);
        Bitmap cropShown = bitmapOf(crop);
        assertEquals(200, cropShown.getWidth());
        assertEquals(120, cropShown.getHeight());
        // (20, 20) lies inside the red quarter, which covers x 0 to 99 and y 0 to 59.
        assertNear(Color.RED, cropShown.getPixel(20, 20));

        activity.findViewById(R.id.iv_rr).performClick();
        activity.findViewById(R.id.btn_next).performClick();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rcvFilter);
        // The filter list is filled later than the click on next, so the test polls until the
        // adapter reports items.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        idle();
        ImageView original = (ImageView) activity.findViewById(R.id.imgOriginal);
        Bitmap main = bitmapOf(original);
        // Turned clockwise: red top-right, blue top-left.
        assertEquals(120, main.getWidth());
        assertEquals(200, main.getHeight());
        // A clockwise turn of the 200 x 120 image sends (x, y) to (119 - y, x). Red (x < 100, y <
        // 60) lands at x 60 to 119, which takes in (100, 20). Blue (y >= 60) lands at x 0 to 59,
        // which takes in (20, 20).
        assertNear(Color.RED, main.getPixel(100, 20));
        assertNear(Color.BLUE, main.getPixel(20, 20));

        RecyclerView.Adapter adapter = list.getAdapter();
        // The adapter has one item per FilterType value.
        assertEquals(FilterType.values().length, adapter.getItemCount());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Holders are created and bound by hand so that every position is checked, not only
            // the rows the RecyclerView has laid out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            assertNotNull(((ImageView) holder.itemView.findViewById(R.id.imgFilterThumb)).getDrawable());
            if (i == 0) {
                assertEquals("None", ((TextView) holder.itemView.findViewById(R.id.tvFilterName)).getText().toString());
            }
        }

        ImageView shown = (ImageView) activity.findViewById(R.id.imgShow);
        // The very same instance shows that no filter has been applied yet.
        assertSame(main, bitmapOf(shown));
        list.findViewHolderForAdapterPosition(FilterType.MONO.ordinal()).itemView.performClick();
        idle();
        // On the 120 x 200 bitmap, the fractions (0.75, 0.25) give pixel (90, 50), a formerly red
        // spot. After MONO, its red and green channels must lie within 12 of each other.
        int mono = pixelAt(bitmapOf(shown), 0.75f, 0.25f);
        assertTrue(Math.abs(Color.red(mono) - Color.green(mono)) < 12);

        // Adjust panel: the brightness bar's broadcast brightens the shown photo.
        activity.findViewById(R.id.imgEdit).performClick();
        activity.findViewById(R.id.imgBrightness).performClick();
        idle();
        ((SeekBar) activity.findViewById(R.id.sbAdjust)).setProgress(90);
        idle();
        int brighter = pixelAt(bitmapOf(shown), 0.75f, 0.25f);
        // Moving the brightness bar to 90 must raise the green channel at the same spot by more
        // than 60.
        assertTrue(Color.green(brighter) > Color.green(mono) + 60);
        // Contrast panel: its bar opens at its own value, and the photo changes only as it moves.
        Bitmap beforeBlend = bitmapOf(shown);
        activity.onBackPressed();
        activity.findViewById(R.id.imgContrast).performClick();
        idle();
        // 50 differs from the 90 left on the brightness bar, which shows that the shared sbAdjust
        // bar is reset to the contrast panel's own value.
        assertEquals(50, ((SeekBar) activity.findViewById(R.id.sbAdjust)).getProgress());
        // Opening the contrast panel alone must not replace the shown bitmap.
        assertSame(beforeBlend, bitmapOf(shown));
        // Blend panel: picking a texture blends it in.
        activity.onBackPressed();
        activity.findViewById(R.id.imgBlend).performClick();
        idle();
        ((LinearLayout) activity.findViewById(R.id.llTexture)).getChildAt(0).performClick();
        idle();
        // sameAs compares pixels, so this passes only if the texture actually changed the image.
        assertFalse(beforeBlend.sameAs(bitmapOf(shown)));

        activity.findViewById(R.id.imgClean).performClick();
        // imgClean must restore the exact unfiltered bitmap, not merely an equal copy.
        assertSame(main, bitmapOf(shown));

        activity.findViewById(R.id.tvSave).performClick();
        idle();
        // listFiles gives null if the folder is missing, which would end the test with a
        // NullPointerException on the next line rather than an assertion failure.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures/iGallery").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap written = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(120, written.getWidth());
        // The saved file keeps the rotation: it is 120 wide and red at (100, 20).
        assertNear(Color.RED, written.getPixel(100, 20));

        // A save that can't write its file says so and ends the wait.
        File folder = saved[0].getParentFile();
        // The Pictures/iGallery folder is moved aside and replaced by a plain file with the same
        // name, so the next save cannot write into it.
        assertTrue(folder.renameTo(new File(folder.getPath() + ".old")) && folder.createNewFile());
        activity.findViewById(R.id.tvSave).performClick();
        idle();
        // The progress dialog must have been dismissed even though the save failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Not saved", ShadowToast.getTextOfLatestToast());

        // Camera: the photo the camera app writes to the output file is loaded.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        activity.findViewById(R.id.imgCamera).performClick();
        Bitmap taken = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        taken.eraseColor(Color.YELLOW);
        // The camera's output is simulated by writing Pic.jpg to the storage root before the
        // result is delivered.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "Pic.jpg"))) {
            taken.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // RESULT_OK comes with no data intent, so the yellow photo can only reach the view through
        // the written file.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // A width of 90 tells the camera photo apart from the 120-wide edited one.
        waitFor(() -> shown.getDrawable() != null && bitmapOf(shown).getWidth() == 90);
        assertNear(Color.YELLOW, bitmapOf(shown).getPixel(45, 30));
    }

    private static Bitmap bitmapOf(ImageView view) {
        // This throws if the view holds no drawable or holds one that is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int pixelAt(Bitmap bitmap, float x, float y) {
        // The fractions are scaled to the bitmap size and truncated; for example, (0.75, 0.25) on
        // 120 x 200 gives (90, 50).
        return bitmap.getPixel((int) (bitmap.getWidth() * x), (int) (bitmap.getHeight() * y));
    }

    private static void assertNear(int expected, int actual) {
        // Shifts of 0, 8 and 16 compare the blue, green and red bytes in turn, each within 24;
        // alpha is not compared.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 255, actual >> shift & 255, 24);
        }
    }

    private static void idle() {
        // This advances the main looper's clock by 300 ms and runs every task that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 250 rounds. Each round sleeps 20 ms of real time, which lets
        // background threads work, and then runs 20 ms of looper time so that posted results are
        // delivered; the limit comes to about 5 s.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checking again after the loop makes a timeout fail the test instead of passing silently.
        assertTrue(done.getAsBoolean());
    }
}
