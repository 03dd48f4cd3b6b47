/*
 * Stores the lock flag and the password through PreferenceHelper under "isLock" and "isPassword".
 * Toggling the switch opens a PasswordDialog in set or remove mode, the change-password row opens
 * one in change mode, and every dialog reports back through onAction. The pendingToggle flag tells
 * user toggles apart from switch changes made in code, so a restored or reverted switch does not
 * reopen a dialog. The screen also closes on a swipe from the left edge, which fades the window
 * background as it moves.
 */
package com.bravotia.gallery.android.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravotia.gallery.android.R;
import com.bravotia.gallery.android.dialog.PasswordDialog;
import com.bravotia.gallery.android.iother.PreferenceHelper;
import com.bravotia.gallery.android.swipeback.SwipeBackActivity;
import com.bravotia.gallery.android.swipeback.SwipeBackLayout;
import com.kyleduo.switchbutton.SwitchButton;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Screen for turning the app lock on or off and changing its password.
 */
public class LockActivity extends SwipeBackActivity implements View.OnClickListener,
                                                               CompoundButton.OnCheckedChangeListener,
                                                               PasswordDialog.PasswordListener {

    private SwitchButton lockSwitch;
    /**
     * When pendingToggle is false, the next switch change comes from code and opens no dialog;
     * handling that change sets the flag back to true.
     */
    private boolean      lockEnabled, pendingToggle;
    private PasswordDialog passwordDialog;

    /**
     * Null until it is loaded from preferences or set through a dialog; it is passed to the remove
     * and change dialogs.
     */
    private String password;

    private LinearLayout changePasswordRow, backGalleryRow;
    private TextView changePasswordLabel;

    private RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        initViews();
        bindListeners();
        // applyLockState must follow initViews because it reads the switch and the row views.
        applyLockState();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.relative_layout);

        lockSwitch = (SwitchButton) findViewById(R.id.sb_ios);

        changePasswordRow = (LinearLayout) findViewById(R.id.ll_change_password);
        changePasswordLabel = (TextView) findViewById(R.id.tv_change_password);
        backGalleryRow = (LinearLayout) findViewById(R.id.ll_back_gallery);
    }

    private void bindListeners() {
        lockSwitch.setOnCheckedChangeListener(this);
        changePasswordRow.setOnClickListener(this);
        backGalleryRow.setOnClickListener(this);
    }

    private void applyLockState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            // Pushes the content below the status bar, whose height is 0 when the system dimension
            // is missing.
            relativeLayoutParams.topMargin = getStatusBarHeight();
            rootLayout.setLayoutParams(relativeLayoutParams);
        }

        setupSwipeBack();

        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);

        // The current field value, false on first start, is the default when nothing has been
        // saved.
        lockEnabled = PreferenceHelper.getInstance(LockActivity.this).getBoolean("isLock", lockEnabled);

        if (lockEnabled) {
            // Cleared so that the setChecked below counts as a restore rather than a user toggle
            // and opens no dialog.
            pendingToggle = false;

            password = PreferenceHelper.getInstance(LockActivity.this).getString("isPassword", password);
            lockSwitch.setChecked(lockEnabled);

            changePasswordRow.setClickable(true);
            changePasswordRow.setEnabled(true);
            changePasswordLabel.setTextColor(Color.parseColor("#000000"));
        } else {
            // With the lock off, the next switch change is a user toggle and opens the
            // set-password dialog.
            pendingToggle = true;

            changePasswordRow.setClickable(false);
            changePasswordRow.setEnabled(false);
            changePasswordLabel.setTextColor(Color.parseColor("#757575"));
        }
    }

    private void setupSwipeBack() {
        setSwipeBackEdge(SwipeBackLayout.DragEdge.LEFT);

        getSwipeBackLayout().setOnSwipeBackListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onSwipe(float swipeStartX, float openPercent) {
                if (openPercent > 0) {
                    // Fades with the drag, e.g. openPercent 0.3 gives 99 - 30 = 69, then 69 / 100
                    // * 255 = 175, which is "af"; at 0.99 or more the value is clamped to 1,
                    // giving 2.
                    int alpha = 99 - (int) (openPercent * 100);

                    if (alpha <= 0) {
                        alpha = 1;
                    }

                    alpha = (int) ((float) alpha / 100 * 255);
                    String hexAlpha = Integer.toHexString(alpha);

                    // Pads single-digit hex such as "2" to "02" so the colour string keeps two
                    // alpha digits.
                    if (hexAlpha.length() < 2) {
                        hexAlpha = "0" + Integer.toHexString(alpha);
                    }

                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#" + hexAlpha + "000000")));
                    rootLayout.setAlpha(1);
                } else if (openPercent == 0) {
                    rootLayout.setAlpha(1);
                    getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
                }
            }
        });
    }

    @Override
    public void onAction(String type, String data) {
        // type names the dialog action, and data carries the new password, or for "back" the
        // dialog mode that was cancelled.
        switch (type) {
            case "set":  // Set password
                passwordDialog.dismiss();
                password = data;
                lockEnabled = true;
                lockSwitch.setChecked(lockEnabled);
                PreferenceHelper.getInstance(this).putBoolean("isLock", lockEnabled);
                PreferenceHelper.getInstance(this).putString("isPassword", password);

                changePasswordRow.setEnabled(true);
                changePasswordRow.setClickable(true);
                changePasswordLabel.setTextColor(Color.parseColor("#000000"));
                break;

            case "change":  // Change password
                passwordDialog.dismiss();
                password = data;
                PreferenceHelper.getInstance(this).putString("isPassword", password);
                break;

            case "back":  // Cancel
                passwordDialog.dismiss();

                // Cancelling a password change leaves the lock state as it was.
                if (data.equals("change_password")) {
                    break;
                }

                // Cancelling set or remove reverts the switch: lockEnabled holds the user's new
                // choice, so negating it restores the earlier state, and pendingToggle false stops
                // the resulting switch change from opening another dialog.
                lockEnabled = !lockEnabled;
                pendingToggle = false;
                lockSwitch.setChecked(lockEnabled);

                break;

            case "remove":  // Remove password
                passwordDialog.dismiss();
                lockEnabled = false;
                lockSwitch.setChecked(lockEnabled);
                // Only the lock flag is cleared; the stored password stays in place.
                PreferenceHelper.getInstance(this).putBoolean("isLock", lockEnabled);

                changePasswordRow.setEnabled(false);
                changePasswordRow.setClickable(false);
                changePasswordLabel.setTextColor(Color.parseColor("#757575"));
                break;
        }
    }

    /**
     * Finds the platform's status bar height dimension by name and returns 0 when that resource is
     * not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sb_ios:
                // Reached for user toggles and for setChecked calls made in code; pendingToggle
                // decides which case applies.
                lockEnabled = isChecked;

                if (lockEnabled) {
                    if (pendingToggle) {
                        passwordDialog = new PasswordDialog(this, "set_password", "");
                        passwordDialog.setListener(this);
                        passwordDialog.show();
                        break;
                    }
                } else {
                    if (pendingToggle) {
                        passwordDialog = new PasswordDialog(this, "remove_password", password);
                        passwordDialog.setListener(this);
                        passwordDialog.show();
                        break;
                    }
                }

                // A change made while pendingToggle is false opens no dialog and only re-arms the
                // flag for the next user toggle.
                pendingToggle = true;

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_change_password:  // Change password
                // Opens the dialog in change mode with the current password; the row is clickable
                // only while the lock is on.
                passwordDialog = new PasswordDialog(this, "change_password", password);
                passwordDialog.setListener(this);
                passwordDialog.show();
                break;

            case R.id.ll_back_gallery:  // Back to gallery
                onBackPressed();
                break;
        }
    }
}
