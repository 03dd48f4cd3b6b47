/*
 * FileProvider, with the package name as authority, must turn the cache file
 * images/image_cache.png into a content URI under the images path.
 */
package com.bravotia.gallery.android.album;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SharePathsTest {

    /** The shared photo is the cache file images/image_cache.png, under the package's authority. */
    @Test
    public void cacheImagesAreShareable() {
        Context context = RuntimeEnvironment.getApplication();
        // The file need not exist; only its path is mapped.
        File file = new File(new File(context.getCacheDir(), "images"), "image_cache.png");
        assertEquals("content://com.bravotia.gallery.android/images/image_cache.png",
                FileProvider.getUriForFile(context, context.getPackageName(), file).toString());
    }
}
