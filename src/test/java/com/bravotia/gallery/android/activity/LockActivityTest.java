/*
 * Exercises the passcode screen through its switch, its change row and PasswordDialog. Outcomes
 * are checked in the shared preferences, toasts, vibration and view states. type drives a dialog
 * key by key and, after a complete four-digit entry, waits for the main looper to receive and run
 * the dialog's verdict. The preferences helper outlives each activity, so setUp clears the lock
 * before every test, and one test builds a second activity to read the saved state. The last test
 * drives the swipe-back layout with synthetic touch events.
 */
package com.bravotia.gallery.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bravotia.gallery.android.R;
import com.bravotia.gallery.android.dialog.PasswordDialog;
import com.bravotia.gallery.android.iother.PreferenceHelper;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

    /**
     * Indexed by digit, so KEYS[key - '0'] finds the key for a character.
     */
    private static final int[] KEYS = {R.id.ll_0, R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4,
            R.id.ll_5, R.id.ll_6, R.id.ll_7, R.id.ll_8, R.id.ll_9};

    private LockActivity activity;
    private PreferenceHelper prefs;

    @Before
    public void setUp() {
        prefs = PreferenceHelper.getInstance(Robolectric.setupActivity(LockActivity.class));
        // The helper is a process-wide singleton: start every test unlocked.
        prefs.putBoolean("isLock", false);
        activity = Robolectric.buildActivity(LockActivity.class).setup().get();
    }

    /** Presses the keys; after a fourth digit waits for the dialog to judge the entry. */
    private static void type(Dialog dialog, String keys) throws InterruptedException {
        for (char key : keys.toCharArray()) {
            dialog.findViewById(key == 'x' ? R.id.ll_del : KEYS[key - '0']).performClick();
        }
        // Each 'x' removes itself and one digit, so "129x34" counts 6 - 2 = 4 digits and waits,
        // while a shorter entry returns at once.
        int dels = keys.length() - keys.replace("x", "").length();
        if (keys.length() - 2 * dels != 4) {
            return;
        }
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        // Up to 5 s of real time for new work to reach the looper. Running out is not a failure;
        // the looper is idled once more either way.
        long end = System.currentTimeMillis() + 5000;
        while (looper.isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        looper.idle();
    }

    /**
     * Off, the switch asks for a new passcode; on, it asks for the saved one.
     */
    private Dialog toggleSwitch() {
        activity.findViewById(R.id.sb_ios).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private boolean locked() {
        return prefs.getBoolean("isLock", false);
    }

    private boolean switchOn() {
        return ((SwitchButton) activity.findViewById(R.id.sb_ios)).isChecked();
    }

    @Test
    public void setMismatchChangeAndRemovePasscode() throws Exception {
        Dialog dialog = toggleSwitch();
        type(dialog, "1234");
        // A mismatched confirmation toasts and vibrates but keeps the first entry, so typing that
        // entry again completes the set.
        type(dialog, "1243");
        assertEquals(activity.getString(R.string.re_enter_password_not_match), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertFalse(locked());
        type(dialog, "1234");
        assertFalse(dialog.isShowing());
        assertTrue(locked());
        assertEquals("1234", prefs.getString("isPassword", null));
        assertTrue(activity.findViewById(R.id.ll_change_password).isEnabled());

        activity.findViewById(R.id.ll_change_password).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Changing takes the current passcode, then the new one twice.
        type(dialog, "1234");
        type(dialog, "5678");
        type(dialog, "5678");
        assertFalse(dialog.isShowing());
        assertEquals("5678", prefs.getString("isPassword", null));

        dialog = toggleSwitch();
        type(dialog, "5678");
        assertFalse(dialog.isShowing());
        assertFalse(locked());
        assertFalse(switchOn());
        assertFalse(activity.findViewById(R.id.ll_change_password).isEnabled());
    }

    @Test
    public void wrongCurrentPasscodeChangesNothing() throws Exception {
        Dialog dialog = toggleSwitch();
        type(dialog, "1111");
        type(dialog, "1111");

        activity.findViewById(R.id.ll_change_password).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // A wrong current passcode holds the dialog at its first step however often it is typed,
        // and switching off with it leaves the lock in place.
        type(dialog, "2222");
        type(dialog, "2222");
        type(dialog, "2222");
        assertTrue(dialog.isShowing());
        assertEquals("1111", prefs.getString("isPassword", null));
        dialog.dismiss();

        dialog = toggleSwitch();
        type(dialog, "2222");
        assertTrue(dialog.isShowing());
        assertTrue(locked());
    }

    @Test
    public void backFromTheDialogPutsTheSwitchBack() throws Exception {
        Dialog dialog = toggleSwitch();
        // Backing out while setting returns the switch to off; the back icon while switching off
        // leaves it on and locked.
        dialog.onBackPressed();
        assertFalse(switchOn());
        assertFalse(locked());

        dialog = toggleSwitch();
        type(dialog, "1111");
        type(dialog, "1111");
        dialog = toggleSwitch();
        dialog.findViewById(R.id.iv_back).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(switchOn());
        assertTrue(locked());
        // The switch answers the next press again.
        Dialog next = toggleSwitch();
        assertNotSame(dialog, next);
        assertTrue(next.isShowing());
    }

    @Test
    public void reopenedScreenAsksTheSavedPasscodeToSwitchOff() throws Exception {
        Dialog dialog = toggleSwitch();
        type(dialog, "4321");
        type(dialog, "4321");

        // A fresh activity reads the saved lock: the switch is on, the change row enabled, and one
        // entry of 4321 unlocks.
        activity = Robolectric.buildActivity(LockActivity.class).setup().get();
        assertTrue(switchOn());
        assertTrue(activity.findViewById(R.id.ll_change_password).isEnabled());
        dialog = toggleSwitch();
        type(dialog, "4321");
        assertFalse(locked());
    }

    @Test
    public void checkModeUnlocksOnlyWithThePasscode() throws Exception {
        final List<String> outcomes = new ArrayList<>();
        // Built directly in check mode with the expected passcode: the top row is hidden and an
        // exit link shown. The listener hears only "check" for the right code and "exit" for the
        // link.
        PasswordDialog dialog = new PasswordDialog(activity, "check_password", "1234");
        dialog.setListener(new PasswordDialog.PasswordListener() {
            @Override
            public void onAction(String action, String password) {
                outcomes.add(action);
            }
        });
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_top).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_exit).getVisibility());

        type(dialog, "4321");
        assertTrue(outcomes.isEmpty());
        assertEquals(activity.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        // The 'x' deletes the 9, leaving 1234.
        type(dialog, "129x34");
        assertEquals("[check]", outcomes.toString());
        dialog.findViewById(R.id.tv_exit).performClick();
        assertEquals("[check, exit]", outcomes.toString());
    }

    @Test
    public void swipeFromTheLeftEdgeFinishesOnlyPastTheThreshold() {
        View layout = activity.getSwipeBackLayout();
        // A drag of a fifth of the width springs back to the left edge; three quarters finishes
        // the activity.
        swipe(layout, layout.getWidth() / 5);
        assertEquals(0, ((ViewGroup) layout).getChildAt(0).getLeft());
        assertFalse(activity.isFinishing());
        swipe(layout, layout.getWidth() * 3 / 4);
        assertTrue(activity.isFinishing());
    }

    private static void swipe(View layout, int distance) {
        long time = SystemClock.uptimeMillis();
        float y = layout.getHeight() / 2f;
        // Starts at x = 2, so the drag begins at the left edge. Ten moves 100 ms apart reach the
        // full distance, and 2 s of looper time lets the settle animation run out.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 2, y, 0));
        for (int step = 1; step <= 10; step++) {
            time += 100;
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 2 + distance * step / 10f, y, 0));
        }
        time += 100;
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 2 + distance, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
