package com.melralin.filter.advanced.adjust;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.melralin.filter.processor.ImageFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustFilterTest {

    private static int[] pixels(Bitmap bitmap) {
        int[] p = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(p, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return p;
    }

    /** The filter applied to the middle of a 3 x 3 patch (centre colour, grey around). */
    private static int apply(ImageFilter filter, int centre) {
        int[] p = new int[9];
        java.util.Arrays.fill(p, Color.rgb(128, 128, 128));
        p[4] = centre;
        return pixels(filter.apply(Bitmap.createBitmap(p, 3, 3, Bitmap.Config.ARGB_8888)))[4];
    }

    private static int apply(ImageFilter filter, int r, int g, int b) {
        return apply(filter, Color.rgb(r, g, b));
    }

    @Test
    public void neutralValuesLeavePixelsUnchanged() {
        int[] p = new int[64];
        for (int i = 0; i < 64; i++) {
            p[i] = Color.rgb(i * 4, 255 - i * 3, i * 37 % 256);
        }
        Bitmap photo = Bitmap.createBitmap(p, 8, 8, Bitmap.Config.ARGB_8888);
        // The values EditActivity's default seek positions map to.
        ImageFilter[] neutral = {new BrightnessFilter(0f), new ContrastFilter(1f), new ExposureFilter(0f),
                new SaturationFilter(1f), new SharpenFilter(0f), new TemperatureFilter(5000f, 0f), new HighlightFilter(0f, 1f)};
        for (ImageFilter filter : neutral) {
            assertArrayEquals(filter.getClass().getSimpleName(), p, pixels(filter.apply(photo)));
        }
    }

    @Test
    public void eachAdjustmentMovesPixelsItsWay() {
        assertTrue(Color.green(apply(new BrightnessFilter(0.2f), 100, 100, 100)) > 140);
        assertTrue(Color.green(apply(new BrightnessFilter(-0.2f), 100, 100, 100)) < 60);
        assertEquals(200, Color.green(apply(new ExposureFilter(1f), 100, 100, 100)));
        assertEquals(50, Color.green(apply(new ExposureFilter(-1f), 100, 100, 100)));
        // Contrast above 1 pushes dark and light apart, below 1 pulls them in.
        assertTrue(Color.green(apply(new ContrastFilter(1.5f), 40, 40, 40)) < 40);
        assertTrue(Color.green(apply(new ContrastFilter(1.5f), 200, 200, 200)) > 200);
        assertTrue(Color.green(apply(new ContrastFilter(0.5f), 40, 40, 40)) > 40);
        // Saturation spreads the channels; 0 gives grey.
        int vivid = apply(new SaturationFilter(1.5f), 180, 90, 60);
        assertTrue(Color.red(vivid) - Color.blue(vivid) > 120);
        int grey = apply(new SaturationFilter(0f), 180, 90, 60);
        assertEquals(Color.red(grey), Color.blue(grey), 1);
        // Warmer: more red, less blue; cooler the other way.
        int warm = apply(new TemperatureFilter(9000f, 0f), 100, 100, 100);
        assertTrue(Color.red(warm) > 100 && Color.blue(warm) < 100);
        int cool = apply(new TemperatureFilter(2000f, 0f), 100, 100, 100);
        assertTrue(Color.red(cool) < 100 && Color.blue(cool) > 100);
        // Lower highlights darken bright pixels much more than dark ones; shadows lift dark ones.
        int bright = Color.green(apply(new HighlightFilter(0f, 0.2f), 230, 230, 230));
        int dark = Color.green(apply(new HighlightFilter(0f, 0.2f), 30, 30, 30));
        assertTrue(230 - bright > 40 && 30 - dark < 5);
        assertTrue(Color.green(apply(new HighlightFilter(0.8f, 1f), 30, 30, 30)) > 60);
        // Sharpening lifts a light dot above its grey surround further; negative values blur it in.
        assertTrue(Color.green(apply(new SharpenFilter(1f), 180, 180, 180)) > 220);
        assertEquals(128, Color.green(apply(new SharpenFilter(-1f), 180, 180, 180)));
    }
}
