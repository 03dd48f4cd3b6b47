/*
 * Checks that AdvancedFilterChain applies its filters in the order they were added. It also checks
 * that FilterProcessor runs its own filters before an applied chain, leaving the source bitmap
 * untouched. A second test checks that SpotlightFilter darkens the far corner and that
 * BitmapOverlayFilter only lightens. Native graphics mode makes the pixel reads real.
 */
package com.melralin.filter.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.melralin.filter.advanced.adjust.BrightnessFilter;
import com.melralin.filter.advanced.adjust.ContrastFilter;
import com.melralin.filter.processor.FilterProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvancedFilterChainTest {

    /**
     * A square bitmap filled with one colour, so any pixel stands for the whole result.
     */
    private static Bitmap plain(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void filtersRunInTheOrderAdded() {
        Bitmap grey = plain(1, Color.rgb(100, 100, 100));
        AdvancedFilterChain chain = new AdvancedFilterChain();
        // Brightness 0.2 adds 51 on the 0 to 255 scale and contrast 1.5 stretches about 127.5, the
        // values the arithmetic below uses.
        chain.add(new BrightnessFilter(0.2f));
        chain.add(new ContrastFilter(1.5f));
        // (100 + 51 - 127.5) * 1.5 + 127.5; the other order would give 137.
        assertEquals(163, Color.green(chain.apply(grey).getPixel(0, 0)));
        FilterProcessor processor = new FilterProcessor(RuntimeEnvironment.getApplication());
        processor.setBitmap(grey);
        processor.addFilter(new ContrastFilter(1.5f));
        // The chain runs on the processor's current result, after the contrast filter added just
        // above.
        processor.applyChain(chain);
        // Contrast first (86), then the chain: (86 + 51 - 127.5) * 1.5 + 127.5.
        assertEquals(142, Color.green(processor.getResult().getPixel(0, 0)));
        // The source still reads 100, so neither the chain nor the processor wrote into it.
        assertEquals(100, Color.green(grey.getPixel(0, 0)));
    }

    @Test
    public void vignetteDarkensTheCornersAndBlendOnlyLightens() {
        Bitmap grey = plain(20, Color.rgb(200, 200, 200));
        // EditActivity's vignette at 100: start 0, end 0.75, black.
        Bitmap vignette = new SpotlightFilter(new PointF(0.5f, 0.5f), new float[]{0, 0, 0}, 0f, 0.75f).apply(grey);
        // Pixel (0, 0) is the corner farthest from the centre at (0.5, 0.5), and (10, 10) is the
        // middle of the 20 by 20 bitmap.
        int corner = Color.green(vignette.getPixel(0, 0));
        int middle = Color.green(vignette.getPixel(10, 10));
        assertTrue(corner < 60 && middle > corner + 100);
        // With the start raised to 0.75 as well, the corner comes back unchanged at 200.
        assertEquals(200, Color.green(new SpotlightFilter(new PointF(0.5f, 0.5f), new float[]{0, 0, 0}, 0.75f, 0.75f).apply(grey).getPixel(0, 0)));

        BitmapOverlayFilter blend = new BitmapOverlayFilter();
        blend.setBitmap(plain(4, Color.argb(128, 255, 255, 255)));
        // A half-transparent white overlay lifts grey 100 to somewhere between 150 and 255 at the
        // sampled pixel.
        int lighter = Color.green(blend.apply(plain(8, Color.rgb(100, 100, 100))).getPixel(4, 4));
        assertTrue(lighter > 150 && lighter < 255);
        blend.setBitmap(plain(4, Color.BLACK));
        // A black overlay leaves the pixel at 100, so the blend does not darken.
        assertEquals(100, Color.green(blend.apply(plain(8, Color.rgb(100, 100, 100))).getPixel(4, 4)));
    }
}
