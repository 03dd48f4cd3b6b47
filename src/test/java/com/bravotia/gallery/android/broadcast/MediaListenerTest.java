/*
 * Resolves the manifest receiver for a media-scan intent carrying a file URI, calls its onReceive
 * directly, and checks that it sends one "action_update_image" broadcast whose "path" extra is the
 * file's absolute path.
 */
package com.bravotia.gallery.android.broadcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaListenerTest {

    @Test
    public void scanBroadcastIsRelayedThroughTheManifestReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "new.jpg");
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        // Robolectric registers manifest receivers by action only, so a file: intent never reaches
        // them through sendBroadcast; the manifest's full filter is resolved here instead.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(scan, 0);
        // Exactly one receiver must match, so the one built below is that receiver.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, scan);
        // Runs any work posted to the main looper so its broadcasts are recorded before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> relayed = new ArrayList<>();
        // Broadcasts with other actions are left out; only the relayed update is counted.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("action_update_image".equals(intent.getAction())) {
                relayed.add(intent);
            }
        }
        assertEquals(1, relayed.size());
        assertEquals(file.getAbsolutePath(), relayed.get(0).getStringExtra("path"));
    }
}
