/*
 * Decodes an asset image, with the stream closed by try-with-resources, and opens the system
 * chooser to send plain text.
 */
package com.melralin.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ShareUtil {

    /** Decodes an image from the app's assets; null when it cannot be read. */
    public static Bitmap loadBitmap(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser, given a null title, lets the user pick which app receives the text.
        context.startActivity(Intent.createChooser(intent, null));
    }
}
