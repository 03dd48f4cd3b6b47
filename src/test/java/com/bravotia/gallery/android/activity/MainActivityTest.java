/*
 * Robolectric tests of the main screen check its three tabs, the lock menu entry, back from the
 * last tab, the storage permission prompt and the passcode dialog. setUp runs Device.prepare
 * before each test. Each test launches the activity with Device.launch and waits on it with
 * Device.settle. The passcode tests write "isLock" and "isPassword" to the preferences before
 * launch, because the gate dialog is read as the latest dialog right after launch.
 */
package com.bravotia.gallery.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.bravotia.gallery.android.Device;
import com.bravotia.gallery.android.R;
import com.bravotia.gallery.android.album.MainFragment;
import com.bravotia.gallery.android.iother.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of any photo it makes or preference it writes.
        Device.prepare();
    }

    @Test
    public void showsThreeTabsOpensLockSettingsAndLeavesFromTheLastTab() throws Exception {
        MainActivity activity = Device.launch();
        MainFragment main = activity.getMainFragment();
        TabLayout tabs = main.getTabLayout();
        // Only tabs 0 and 2 are checked by text; tab 1 is only counted.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Photos", tabs.getTabAt(0).getText());
        assertEquals("Online", tabs.getTabAt(2).getText());

        // clickMenuItem calls the menu handler directly, and the started LockActivity is only
        // recorded by the shadow, so it is read from the queue of started intents.
        shadowOf(activity).clickMenuItem(R.id.action_lock);
        assertEquals(LockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tabs.getTabAt(2).select();
        // Gives the tab selection time to take effect before the current tab is read.
        Device.settle(100);
        assertEquals(2, main.getCurrentTab());
        // The Online tab's album list is its last step back.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksForStorageAndLoadsThePhotosOnceGranted() throws Exception {
        // Storage is denied before launch so the activity starts with the prompt, and a photo
        // exists so the grid has something to load once access is granted.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Device.photo(Device.pictures(), "a.png", 1000000000000L);
        MainActivity activity = Device.launch();
        View prompt = activity.findViewById(R.id.rl_enable_permission_photo);
        assertEquals(View.VISIBLE, prompt.getVisibility());

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The result below must be sent back with this same request code.
        assertEquals(123, asked.requestCode);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        activity.onRequestPermissionsResult(123, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // The prompt is only checked once the day grid is shown and holds at least one item.
        Device.settle(() -> activity.findViewById(R.id.gv_picture_day).getVisibility() == View.VISIBLE
                && ((android.widget.GridView) activity.findViewById(R.id.gv_picture_day)).getCount() > 0);
        assertEquals(View.GONE, prompt.getVisibility());
    }

    /**
     * Presses one key per digit, finding each key's id by its resource name, so "2580" clicks
     * ll_2, ll_5, ll_8 and ll_0, then settles so the dialog can react to the whole code.
     */
    private void type(Dialog gate, String code) throws Exception {
        for (char digit : code.toCharArray())
            gate.findViewById(app.getResources().getIdentifier("ll_" + digit, "id", app.getPackageName())).performClick();
        Device.settle(400);
    }

    @Test
    public void passcodeGateOpensOnlyForTheRightCode() throws Exception {
        PreferenceHelper.getInstance(app).putBoolean("isLock", true);
        PreferenceHelper.getInstance(app).putString("isPassword", "2580");
        MainActivity activity = Device.launch();
        Dialog gate = ShadowDialog.getLatestDialog();

        // Only the last digit differs, so the gate stays open and the main fragment is never
        // built.
        type(gate, "2581");
        assertTrue(gate.isShowing());
        assertNull(activity.getMainFragment());

        type(gate, "2580");
        assertFalse(gate.isShowing());
        assertEquals(3, activity.getMainFragment().getTabLayout().getTabCount());
    }

    @Test
    public void backAtThePasscodeGateLeaves() throws Exception {
        PreferenceHelper.getInstance(app).putBoolean("isLock", true);
        PreferenceHelper.getInstance(app).putString("isPassword", "2580");
        MainActivity activity = Device.launch();
        // Back on the dialog finishes the activity before the main fragment is ever built.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(activity.getMainFragment());
    }
}
