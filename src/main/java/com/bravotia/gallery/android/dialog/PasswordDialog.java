/*
 * Shows a full-screen four-digit PIN pad and runs one of four flows picked by the action string
 * given to the constructor: check, set, remove or change a saved password. Each digit press in
 * onClick appends to inputPassword and raises digitCount, and updateDots then repaints the four
 * indicators. On the fourth digit a worker thread waits 250 ms and posts a message to
 * messageHandler. The handler compares the entry and either resets the pad or reports to the
 * PasswordListener. The set and change flows keep the first new entry in firstEntry and require a
 * matching second entry before reporting.
 */
package com.bravotia.gallery.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravotia.gallery.android.App;
import com.bravotia.gallery.android.R;

/**
 * The dialog is its own click listener for every key, the back arrow and the exit link, so all
 * input goes through onClick.
 */
public class PasswordDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private PasswordListener listener;
    /**
     * One of "check_password", "set_password", "remove_password" or "change_password". Any other
     * value keeps the layout's default texts, and a full entry then changes nothing in the
     * handler.
     */
    private String action;
    /**
     * The check, remove and change flows compare entries against this value. The change flow sets
     * it to "" once the current password matches, and that empty value is what switches the flow
     * to asking for a new one.
     */
    private String savedPassword;
    private ImageView backButton;
    private TextView titleView;
    private TextView descView;
    private LinearLayout key0Layout;
    private LinearLayout key1Layout;
    private LinearLayout key2Layout;
    private LinearLayout key3Layout;
    private LinearLayout key4Layout;
    private LinearLayout key5Layout;
    private LinearLayout key6Layout;
    private LinearLayout key7Layout;
    private LinearLayout key8Layout;
    private LinearLayout key9Layout;
    private LinearLayout deleteLayout;
    private LinearLayout topLayout;
    private LinearLayout avatarLayout;
    private ImageView passDot1;
    private ImageView passDot2;
    private ImageView passDot3;
    private ImageView passDot4;
    private TextView exitView;

    /**
     * Holds the digits typed so far, at most four. Its length always equals digitCount, which the
     * delete branch relies on.
     */
    private String inputPassword = "";
    private int digitCount = 0;
    /**
     * Holds the first of two new-password entries in the set and change flows. While it is empty,
     * the next full entry is stored here instead of being confirmed.
     */
    private String firstEntry = "";
    /**
     * The worker loop in updateDots runs while this is true. It breaks after sending one message,
     * so an interrupted sleep only makes it sleep again.
     */
    private boolean polling = true;

    /**
     * The first argument is a verb ("set", "check", "remove", "change", "back" or "exit"). The
     * second is the new password for set and change, "" for check and remove, and the dialog's
     * action for back and exit.
     */
    public interface PasswordListener {
        void onAction(String action, String password);
    }

    public PasswordDialog(Context context, String action, String savedPassword) {
        super(context);
        this.context = context;

        // A window feature must be requested before content is added, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_password);

        this.action = action;
        this.savedPassword = savedPassword;

        // These lookups only find views after setContentView has inflated the layout above.
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_des);
        key0Layout = findViewById(R.id.ll_0);
        key1Layout = findViewById(R.id.ll_1);
        key2Layout = findViewById(R.id.ll_2);
        key3Layout = findViewById(R.id.ll_3);
        key4Layout = findViewById(R.id.ll_4);
        key5Layout = findViewById(R.id.ll_5);
        key6Layout = findViewById(R.id.ll_6);
        key7Layout = findViewById(R.id.ll_7);
        key8Layout = findViewById(R.id.ll_8);
        key9Layout = findViewById(R.id.ll_9);
        deleteLayout = findViewById(R.id.ll_del);
        passDot1 = findViewById(R.id.iv_pass_1);
        passDot2 = findViewById(R.id.iv_pass_2);
        passDot3 = findViewById(R.id.iv_pass_3);
        passDot4 = findViewById(R.id.iv_pass_4);
        exitView = findViewById(R.id.tv_exit);
        topLayout = findViewById(R.id.ll_top);
        avatarLayout = findViewById(R.id.ll_avatar);

        key0Layout.setOnClickListener(this);
        key1Layout.setOnClickListener(this);
        key2Layout.setOnClickListener(this);
        key3Layout.setOnClickListener(this);
        key4Layout.setOnClickListener(this);
        key5Layout.setOnClickListener(this);
        key6Layout.setOnClickListener(this);
        key7Layout.setOnClickListener(this);
        key8Layout.setOnClickListener(this);
        key9Layout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        exitView.setOnClickListener(this);
        // The exit link starts hidden; only the check_password case below makes it visible.
        exitView.setVisibility(View.GONE);

        // Pushes the top bar down by the status-bar height, because onCreate stretches the
        // transparent window over the whole screen. For example, a 24 px status bar gives a 24 px
        // top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
            params.topMargin = getStatusBarHeight();
            topLayout.setLayoutParams(params);
        }

        // action must not be null, since a Java switch on a null String throws
        // NullPointerException.
        switch (action) {
            // Check mode hides the title bar and shows the avatar and the exit link instead.
            case "check_password":
                exitView.setVisibility(View.VISIBLE);
                descView.setText(context.getString(R.string.enter_password));
                topLayout.setVisibility(View.GONE);
                avatarLayout.setVisibility(View.VISIBLE);
                break;
            case "set_password":
                titleView.setText(context.getString(R.string.set_password));
                descView.setText(context.getString(R.string.enter_new_password));
                break;
            case "remove_password":
                titleView.setText(context.getString(R.string.remove_password));
                descView.setText(context.getString(R.string.enter_current_password));
                break;
            // The change flow starts the same way as remove, by asking for the current password;
            // the handler moves it on to the new-password steps.
            case "change_password":
                titleView.setText(context.getString(R.string.change_password));
                descView.setText(context.getString(R.string.enter_current_password));
                break;
        }

        backButton.setOnClickListener(this);
    }

    /**
     * Fills the first digitCount dots and outlines the rest. For example, digitCount 2 fills dots
     * 1 and 2 and outlines 3 and 4. Values outside 0..4 leave the dots as they are.
     */
    private void updateDots() {
        switch (digitCount) {
            case 0:
                passDot1.setImageResource(R.drawable.shape_pass_border);
                passDot2.setImageResource(R.drawable.shape_pass_border);
                passDot3.setImageResource(R.drawable.shape_pass_border);
                passDot4.setImageResource(R.drawable.shape_pass_border);
                break;
            case 1:
                passDot1.setImageResource(R.drawable.shape_pass);
                passDot2.setImageResource(R.drawable.shape_pass_border);
                passDot3.setImageResource(R.drawable.shape_pass_border);
                passDot4.setImageResource(R.drawable.shape_pass_border);
                break;
            case 2:
                passDot1.setImageResource(R.drawable.shape_pass);
                passDot2.setImageResource(R.drawable.shape_pass);
                passDot3.setImageResource(R.drawable.shape_pass_border);
                passDot4.setImageResource(R.drawable.shape_pass_border);
                break;
            case 3:
                passDot1.setImageResource(R.drawable.shape_pass);
                passDot2.setImageResource(R.drawable.shape_pass);
                passDot3.setImageResource(R.drawable.shape_pass);
                passDot4.setImageResource(R.drawable.shape_pass_border);
                break;
            case 4:
                passDot1.setImageResource(R.drawable.shape_pass);
                passDot2.setImageResource(R.drawable.shape_pass);
                passDot3.setImageResource(R.drawable.shape_pass);
                passDot4.setImageResource(R.drawable.shape_pass);
                break;
            default:
                break;
        }

        // Once four digits are in, evaluate the entry after a short delay
        if (digitCount == 4) {
            // While this thread waits, digitCount stays at 4, so onClick ignores digit and delete
            // presses until the handler resets the entry. The message carries no data; the handler
            // reads the shared fields when it runs.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (polling) {
                        try {
                            Thread.sleep(250);
                            Message msg = new Message();
                            msg.what = 1;
                            messageHandler.sendMessage(msg);
                            break;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * getIdentifier returns 0 when the platform has no such dimen, and the result then stays 0, so
     * no margin is added.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = App.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = App.getInstance().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * This field is set while the dialog is being constructed, so the Handler is bound to the
     * looper of the thread that builds the dialog. The evaluation, view updates and listener calls
     * therefore run there, not on the worker. Only what == 1 is acted on, and returning true marks
     * every message as handled.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                switch (action) {
                    // The set flow takes two passes. Typing 1234 stores it in firstEntry and
                    // clears the pad. Typing 1234 again reports ("set", "1234"). Typing 5678
                    // instead vibrates and clears the pad but keeps firstEntry, so the next entry
                    // is again compared with 1234.
                    case "set_password":
                        // The prompt changes to the re-enter text on every evaluation in this
                        // flow, including after a mismatch.
                        descView.setText(context.getString(R.string.re_enter_password));
                        if (firstEntry.length() == 0) {
                            firstEntry = inputPassword;
                            inputPassword = "";
                            digitCount = 0;
                            passDot1.setImageResource(R.drawable.shape_pass_border);
                            passDot2.setImageResource(R.drawable.shape_pass_border);
                            passDot3.setImageResource(R.drawable.shape_pass_border);
                            passDot4.setImageResource(R.drawable.shape_pass_border);
                        } else {
                            if (inputPassword.equals(firstEntry)) {
                                // The dialog never dismisses itself here. digitCount stays at 4,
                                // so the pad ignores further presses unless the listener closes
                                // it.
                                listener.onAction("set", inputPassword);
                                Toast.makeText(getContext(), context.getString(R.string.password_set_successfully), Toast.LENGTH_SHORT).show();
                            } else {
                                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                assert vibrator != null;
                                vibrator.vibrate(500);
                                inputPassword = "";
                                digitCount = 0;
                                passDot1.setImageResource(R.drawable.shape_pass_border);
                                passDot2.setImageResource(R.drawable.shape_pass_border);
                                passDot3.setImageResource(R.drawable.shape_pass_border);
                                passDot4.setImageResource(R.drawable.shape_pass_border);
                                Toast.makeText(getContext(), context.getString(R.string.re_enter_password_not_match), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case "check_password":
                        // A mismatch vibrates for 500 ms, clears the entry and allows another try.
                        // Nothing in this class limits the number of attempts.
                        if (inputPassword.equals(savedPassword)) {
                            listener.onAction("check", "");
                        } else {
                            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                            assert vibrator != null;
                            vibrator.vibrate(500);
                            inputPassword = "";
                            digitCount = 0;
                            passDot1.setImageResource(R.drawable.shape_pass_border);
                            passDot2.setImageResource(R.drawable.shape_pass_border);
                            passDot3.setImageResource(R.drawable.shape_pass_border);
                            passDot4.setImageResource(R.drawable.shape_pass_border);
                            Toast.makeText(getContext(), context.getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "remove_password":
                        // Same rule as check: a match reports ("remove", "") and shows a toast,
                        // and a mismatch clears the entry for another try.
                        if (inputPassword.equals(savedPassword)) {
                            listener.onAction("remove", "");
                            Toast.makeText(getContext(), context.getString(R.string.password_removed), Toast.LENGTH_SHORT).show();
                        } else {
                            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(500);
                            inputPassword = "";
                            digitCount = 0;
                            passDot1.setImageResource(R.drawable.shape_pass_border);
                            passDot2.setImageResource(R.drawable.shape_pass_border);
                            passDot3.setImageResource(R.drawable.shape_pass_border);
                            passDot4.setImageResource(R.drawable.shape_pass_border);
                            Toast.makeText(getContext(), context.getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "change_password":
                        // The change flow has two phases keyed on savedPassword. For example, with
                        // "0000" saved: entering 0000 empties savedPassword and asks for a new
                        // code; 1111 then goes into firstEntry; 1111 again reports ("change",
                        // "1111"). If savedPassword is already empty when the dialog opens, the
                        // verify phase is skipped.
                        if (savedPassword.length() > 0) {
                            if (inputPassword.equals(savedPassword)) {
                                inputPassword = "";
                                digitCount = 0;
                                passDot1.setImageResource(R.drawable.shape_pass_border);
                                passDot2.setImageResource(R.drawable.shape_pass_border);
                                passDot3.setImageResource(R.drawable.shape_pass_border);
                                passDot4.setImageResource(R.drawable.shape_pass_border);
                                descView.setText(context.getString(R.string.enter_new_password));
                                // Clearing this field is what moves the next evaluation into the
                                // else branch below.
                                savedPassword = "";
                            } else {
                                ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
                                inputPassword = "";
                                digitCount = 0;
                                passDot1.setImageResource(R.drawable.shape_pass_border);
                                passDot2.setImageResource(R.drawable.shape_pass_border);
                                passDot3.setImageResource(R.drawable.shape_pass_border);
                                passDot4.setImageResource(R.drawable.shape_pass_border);
                                Toast.makeText(getContext(), "Wrong password", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // From here the logic matches the set_password branch, but a confirmed
                            // entry is reported as "change".
                            descView.setText(context.getString(R.string.re_enter_password));
                            if (firstEntry.length() == 0) {
                                firstEntry = inputPassword;
                                inputPassword = "";
                                digitCount = 0;
                                passDot1.setImageResource(R.drawable.shape_pass_border);
                                passDot2.setImageResource(R.drawable.shape_pass_border);
                                passDot3.setImageResource(R.drawable.shape_pass_border);
                                passDot4.setImageResource(R.drawable.shape_pass_border);
                            } else {
                                if (inputPassword.equals(firstEntry)) {
                                    listener.onAction("change", inputPassword);
                                    Toast.makeText(getContext(), context.getString(R.string.password_changed), Toast.LENGTH_SHORT).show();
                                } else {
                                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(500);
                                    inputPassword = "";
                                    digitCount = 0;
                                    passDot1.setImageResource(R.drawable.shape_pass_border);
                                    passDot2.setImageResource(R.drawable.shape_pass_border);
                                    passDot3.setImageResource(R.drawable.shape_pass_border);
                                    passDot4.setImageResource(R.drawable.shape_pass_border);
                                    Toast.makeText(getContext(), context.getString(R.string.re_enter_password_not_match), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            return true;
        }
    });

    /**
     * This must be called before any back, exit or full-entry event that reaches a listener call,
     * since each of those calls it without a check.
     */
    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        // Dialog's default back handling cancels the dialog when it is cancelable, and the
        // listener is told afterwards.
        super.onBackPressed();
        listener.onAction("back", action);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The on-screen back arrow reports the same event as the system back key but does
                // not close the dialog itself.
                listener.onAction("back", action);
                break;
            case R.id.ll_0:
                // The guard caps the entry at four digits; the press that reaches four starts the
                // evaluation through updateDots.
                if (digitCount < 4) {
                    inputPassword = inputPassword + "0";
                    digitCount++;
                    updateDots();
                }
                break;
            case R.id.ll_1:
                if (digitCount < 4) {
                    inputPassword = inputPassword + "1";
                    digitCount++;
                    updateDots();
                }
                break;
            case R.id.ll_2:
                if (digitCount < 4) {
                    inputPassword = inputPassword + "2";
                    digitCount++;
                    updateDots();
                }
                break;
            case R.id.ll_3:
                if (digitCount < 4) {
                    inputPassword = inputPassword + "3";
                    digitCount++;
                    updateDots();
                }
                break;
            case R.id.ll_4:
                if (digitCount < 4) {
                    inputPassword = inputPassword + "4";
                    digitCount++;
                    updateDots();
                }
                break;
            case R.id.ll_5:
                if (digitCount < 4) {
                    inputPassword = inputPassword + "5";
                    digitCount++;
                    updateDots();
                }
                break;
            case R.id.ll_6:
                if (digitCount < 4) {
                    inputPassword = inputPassword + "6";
                    digitCount++;
                    updateDots();
                }
                break;
            case R.id.ll_7:
                if (digitCount < 4) {
                    inputPassword = inputPassword + "7";
                    digitCount++;
                    updateDots();
                }
                break;
            case R.id.ll_8:
                if (digitCount < 4) {
                    inputPassword = inputPassword + "8";
                    digitCount++;
                    updateDots();
                }
                break;
            case R.id.ll_9:
                if (digitCount < 4) {
                    inputPassword = inputPassword + "9";
                    digitCount++;
                    updateDots();
                }
                break;
            case R.id.ll_del:
                // The guard keeps substring from getting a negative end on an empty entry;
                // digitCount and inputPassword.length() move together. Like the digits, a press
                // during the 250 ms wait is ignored.
                if (digitCount > 0 && digitCount < 4) {
                    inputPassword = inputPassword.substring(0, inputPassword.length() - 1);
                    digitCount--;
                    updateDots();
                }
                break;
            case R.id.tv_exit:
                // The exit link is visible only in check mode, so this event normally comes from
                // that flow.
                listener.onAction("exit", action);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window cannot dismiss the dialog, so it closes only through back,
        // the listener or the calling code.
        setCanceledOnTouchOutside(false);
        // A transparent background combined with a MATCH_PARENT layout makes the dialog cover the
        // whole screen, which is why the constructor offsets the top bar by the status-bar height.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
