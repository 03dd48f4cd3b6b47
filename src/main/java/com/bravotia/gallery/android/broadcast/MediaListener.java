/*
 * Listens for media-scanner scan-file broadcasts and re-broadcasts each scanned file's path as
 * "action_update_image" with a "path" extra, which MainFragment's receiver passes to the picture
 * page. It ignores all other actions.
 */
package com.bravotia.gallery.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bravotia.gallery.android.iother.Logger;

public class MediaListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)) {
            Intent localIntent = new Intent();
            localIntent.setAction("action_update_image");

            Uri uri = intent.getData();
            assert uri != null;
            localIntent.putExtra("path", uri.getPath());
            // The path is logged before the relay is sent.
            Logger.getInstance().log(uri.getPath());
            context.sendBroadcast(localIntent);
        }
    }
}
