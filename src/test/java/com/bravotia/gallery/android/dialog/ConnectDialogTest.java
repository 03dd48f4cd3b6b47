/*
 * Tests that the connect dialog signs in to and out of two services and reports each step to its
 * listener as a "PROVIDER action" string. The Facebook row reports straight from its click. The
 * Google row starts an account chooser for a result, and the test must pass that result back
 * through handleActivityResult. The connect then reports back on the main thread after work off
 * it. Both tests point the system property "gallery.online.dir" at a temporary folder. The first
 * creates a sub-folder per service inside it and the second leaves it empty, and each expects a
 * different outcome.
 */
package com.bravotia.gallery.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bravotia.gallery.android.R;
import com.facebook.AccessToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Records listener calls in the order they arrive; each step clears it so its assert sees only
     * its own reports.
     */
    private final List<String> actions = new ArrayList<>();

    private ConnectDialog open(Activity activity) {
        ConnectDialog dialog = new ConnectDialog(activity);
        // Provider comes first, so a successful Facebook sign-in is recorded as "FACEBOOK
        // success".
        dialog.setListener((action, provider) -> actions.add(provider + " " + action));
        dialog.show();
        return dialog;
    }

    /** Waits for the connect that runs off the main thread to report back on it. */
    private void awaitReport() throws InterruptedException {
        // Polls at most 200 times at 10 ms, about two seconds, idling the main looper each pass so
        // posted reports run. It stops at the first recorded action and returns quietly on
        // timeout, leaving the next assert to fail.
        for (int i = 0; i < 200 && actions.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String state(ConnectDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void signsInToEachServiceAndOut() throws Exception {
        // newFolder creates nested folders, here root/facebook/Trip and, on the next line,
        // root/google/Walk.
        folder.newFolder("facebook", "Trip");
        folder.newFolder("google", "Walk");
        System.setProperty("gallery.online.dir", folder.getRoot().getPath());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectDialog dialog = open(activity);
        assertEquals("Sign in", state(dialog, R.id.tv_state_facebook));

        // No wait follows this click, because the Facebook report is already recorded when
        // performClick returns.
        dialog.findViewById(R.id.ll_connect_facebook).performClick();
        assertEquals("[FACEBOOK success]", actions.toString());
        assertEquals("Sign out", state(dialog, R.id.tv_state_facebook));

        actions.clear();
        dialog.findViewById(R.id.ll_connect_google).performClick();
        // The Google click records no action itself; it starts an activity for a result, and its
        // request code is read from the shadow so the reply matches it.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Intent picked = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "walker@example.com");
        dialog.handleActivityResult(chooser.requestCode, Activity.RESULT_OK, picked);
        // Unlike Facebook, the Google report arrives later from the main looper, hence the polling
        // wait.
        awaitReport();
        assertEquals("[GOOGLE completed]", actions.toString());
        assertEquals("walker@example.com", com.c.a.a_2.a().e().name);
        assertEquals("Sign out", state(dialog, R.id.tv_state_google));

        actions.clear();
        // Clicking a row whose service is already connected signs out, so both clicks here report
        // "logout" in click order.
        dialog.findViewById(R.id.ll_connect_facebook).performClick();
        assertNull(AccessToken.a());
        dialog.findViewById(R.id.ll_connect_google).performClick();
        assertEquals("[FACEBOOK logout, GOOGLE logout]", actions.toString());
        assertEquals("Sign in", state(dialog, R.id.tv_state_google));
    }

    @Test
    public void failedSignInsReportErrors() throws Exception {
        // No service folders are created under the root this time, and the test expects errors.
        System.setProperty("gallery.online.dir", folder.getRoot().getPath());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectDialog dialog = open(activity);
        dialog.findViewById(R.id.ll_connect_facebook).performClick();
        dialog.findViewById(R.id.ll_connect_google).performClick();
        int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        // A cancelled chooser with null data still produces a GOOGLE error report, recorded after
        // the FACEBOOK error from the click before.
        dialog.handleActivityResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("[FACEBOOK error, GOOGLE error]", actions.toString());
        assertNull(AccessToken.a());
        assertEquals("Sign in", state(dialog, R.id.tv_state_facebook));
    }
}
