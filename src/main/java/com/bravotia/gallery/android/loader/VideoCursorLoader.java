/*
 * Queries every external video on a new thread, sorted by DATE_TAKEN newest first, and posts the
 * Cursor back through a Handler. That Handler is bound to the Looper of the thread that called
 * loadVideos. The call therefore needs a thread with a Looper, and the listener runs on that
 * thread.
 */
package com.bravotia.gallery.android.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

public class VideoCursorLoader {

    private Context context;

    public VideoCursorLoader(Context ctx) {
        this.context = ctx;
    }

    public void loadVideos(final VideoCursorListener listener) {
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
                final Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                final String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.TITLE};

                final Cursor cursor = context.getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
                Message message = handler.obtainMessage();
                message.obj = cursor;
                // The cursor, possibly null since ContentResolver.query allows it, passes to the
                // listener. It is not closed here.
                handler.sendMessage(message);
            }
        }).start();

    }

    public interface VideoCursorListener {
        public void onCursorLoaded(Cursor cursor);
    }

}
