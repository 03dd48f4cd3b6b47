/*
 * Queries every external image on a new thread, sorted by DATE_TAKEN newest first, and delivers
 * the Cursor to the listener through a Handler. The Handler is created inside loadImages on the
 * calling thread's Looper. That call must therefore come from a thread that has a Looper, such as
 * the main thread, and the listener runs on that thread.
 */
package com.bravotia.gallery.android.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

public class ImageCursorLoader {

    private Context context;

    public ImageCursorLoader(Context ctx) {
        this.context = ctx;
    }

    public void loadImages(final ImageCursorListener listener) {
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                listener.onCursorLoaded((Cursor) msg.obj);
                return true;
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                final String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.TITLE};

                final Cursor cursor = context.getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                Message message = handler.obtainMessage();
                message.obj = cursor;
                // The cursor, which ContentResolver.query may return as null, is handed to the
                // listener. From then on the listener owns it, because nothing here closes it.
                handler.sendMessage(message);
            }
        }).start();

    }

    public interface ImageCursorListener {
        public void onCursorLoaded(Cursor cursor);
    }

}
