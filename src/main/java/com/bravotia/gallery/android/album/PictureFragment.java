/*
 * Shows the device's photos and videos in a day, month or year grid with a full-screen pager, and
 * lets the user select, share, delete, copy, edit or inspect them. Two MediaStore cursor loaders
 * append rows to the shared pictures list. Once both have reported, a handler message sorts the
 * list newest first, and LoadTask sizes the selected and selectionOrder arrays to it and refreshes
 * the three grid adapters and the pager adapter, which all read that same list. In the day grid a
 * tap toggles selection or opens the pager through a view transition, while month and year taps
 * drill down one level. Worker threads post to the handler, so scrolling, copy progress and dialog
 * removal run on the thread that created the fragment.
 */
package com.bravotia.gallery.android.album;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.core.FullAds;
import com.alexvasilkov.android.commons.ui.Views;
import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.commons.DepthPageTransformer;
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.transition.GestureTransitions;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.transition.tracker.SimpleTracker;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melralin.ui.EditActivity;
import com.bravotia.gallery.android.App;
import com.bravotia.gallery.android.R;
import com.bravotia.gallery.android.activity.AlbumActivity;
import com.bravotia.gallery.android.activity.MainActivity;
import com.bravotia.gallery.android.custom.CusButton;
import com.bravotia.gallery.android.custom.CusTextViewEdit;
import com.bravotia.gallery.android.custom.CusTextViewTitleAlbum;
import com.bravotia.gallery.android.dialog.CopyDialog;
import com.bravotia.gallery.android.dialog.DetailDialog;
import com.bravotia.gallery.android.dialog.LoadingDialog;
import com.bravotia.gallery.android.iother.BrowserLauncher;
import com.bravotia.gallery.android.iother.Logger;
import com.bravotia.gallery.android.loader.ImageCursorLoader;
import com.bravotia.gallery.android.loader.VideoCursorLoader;
import com.bravotia.gallery.android.model.MediaItem;
import com.bravotia.gallery.android.sticky_header_grid.StickyGridAdapter;
import com.bravotia.gallery.android.sticky_header_grid.StickyGridView;
import com.bravotia.gallery.android.transition.adapter.PhotoPagerAdapter2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that serves as its own click, item-click and long-click listener, telling the sources
 * apart by view id in onClick, onItemClick and onItemLongClick.
 */
public class PictureFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * handleBack cycles this 1→2→3→1, while scrollToDay and scrollToMonth set it straight to 1 or
     * 2.
     */
    private int viewMode = 1; // 1: days, 2: months, 3: years
    private StickyGridView dayGrid, monthGrid, yearGrid;
    private StickyGridAdapter  dayAdapter, monthAdapter, yearAdapter;
    private CusTextViewTitleAlbum permissionText;
    private TextView backText, selectText, titleText, detailsText, locationText, timeText;
    private ImageView backButton, deleteButton, editButton, setAsButton, shareButton;
    private LinearLayout backLayout, bottomBar;
    private RelativeLayout permissionLayout;

    /**
     * Index into pictures of the page the pager shows, set by onPageSelected and read by every
     * bottom-bar action and by confirmDelete.
     */
    private int currentPosition;
    /**
     * Becomes true the first time dayZoomIn finishes, so the delayed READY_THUMBS post that makes
     * the year grid visible happens at most once per fragment instance.
     */
    private boolean thumbsShown;

    /**
     * Loaded in setupAnimations; the ones with listeners change grid visibility when they end, so
     * each grid transition relies on its particular instance.
     */
    private Animation dayZoomIn, monthZoomIn, zoomInFade, dayZoomOut, monthZoomOut, monthZoomOutAlt, yearZoomOut;

    private LoadingDialog loadingDialog;

    /**
     * Mirrors the day adapter's selection mode; several places flip it from
     * dayAdapter.isSelectionMode() rather than from this field.
     */
    private boolean selectionMode;
    /**
     * selected and selectionOrder run parallel to pictures: selectionOrder holds 1..selectedCount
     * in the order items were picked, and 0 for items that are not selected. For example, picking
     * C, then A, then D gives C=1, A=2, D=3.
     */
    private boolean[] selected;
    private int[] selectionOrder;
    private int selectedCount;
    /**
     * Volley queue, created on first use in reverseGeocode.
     */
    private RequestQueue queue;

    private ArrayList<MediaItem> pictures;
    /**
     * Request code for the album picker started by addTo; onActivityResult matches on it to run
     * the copy.
     */
    private int albumRequestCode = 115;
    private CopyDialog exportDialog;

    private Context context;

    private ViewsTransitionAnimator<Integer> transitionAnimator;

    private PhotoPagerAdapter2 pagerAdapter;
    /**
     * Counts finished cursor reads. The refresh is posted only when it reaches 2, once the image
     * read and the video read have both ended, in either order; onResume resets it.
     */
    private int loadCount;
    private ViewPager.OnPageChangeListener pageListener;
    private CardView topCard;
    private boolean needsReload;
    private PagerHolder pagerHolder;

    /**
     * Message codes for the handler below; they only need to differ from each other.
     */
    private static final int REFRESH_GRID_DATA = 3;
    private static final int REMOVE_FLASH = 10;
    private static final int SCROLL_TO_DAY = 5;
    private static final int SCROLL_TO_MONTH = 6;
    private static final int READY_THUMBS = 110;
    private static final int REMOVE_DIALOG = 113;
    private static final int UPDATE_COPY_PROGRESS = 114;

    /**
     * Intent extra key under which openEditor passes the file path to EditActivity.
     */
    private static final String PATH = "path";

    /**
     * Every what code is handled on this handler's looper. Background threads (delayed scrolls,
     * the copy loop, the thumbnail delay) only send messages here and never touch views directly.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_GRID_DATA:
                    // Sorts newest first by comparing the dateTime strings. formatDateTime
                    // zero-pads every field from year down to second, so string order matches time
                    // order; for example, a month field of "09" sorts before "10", and the
                    // comparison is reversed to put later items first.
                    Collections.sort(pictures, new Comparator<MediaItem>() {
                        @Override
                        public int compare(MediaItem first, MediaItem second) {
                            return compareByDate(first, second);
                        }

                        public int compareByDate(MediaItem first, MediaItem second) {
                            // Null items compare as equal, so they stay where they are relative to
                            // their neighbours instead of throwing.
                            if (first == null || second == null)
                                return 0;
                            return second.getDateTime().compareTo(first.getDateTime());
                        }
                    });
                    ((MainActivity) context).hideFlash();
                    // LoadTask's onPostExecute resizes the selection arrays and notifies the
                    // adapters once the sorted list is final.
                    new LoadTask().execute();
                    return true;
                case READY_THUMBS:
                    // Posted 100 ms after the first day-to-month zoom ends; LoadTask had hidden
                    // the year grid.
                    yearGrid.setVisibility(View.VISIBLE);
                    return true;
                case SCROLL_TO_DAY:
                    // Scrolls so the target cell sits just below the sticky header instead of
                    // underneath it; arg1 carries the grid position found by scrollToDay.
                    dayGrid.smoothScrollToPositionFromTop(msg.arg1, dayGrid.getHeaderHeight());
                    return true;
                case SCROLL_TO_MONTH:
                    monthGrid.smoothScrollToPositionFromTop(msg.arg1, monthGrid.getHeaderHeight());
                    return true;
                case REMOVE_FLASH:
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    return true;
                case REMOVE_DIALOG:
                    // Sent when the copy thread finishes. It closes the progress dialog, flips the
                    // adapter's selection mode and updates the toolbar to match.
                    exportDialog.dismiss();
                    selectionMode = !dayAdapter.isSelectionMode();
                    dayAdapter.setSelectionMode(selectionMode);
                    updateToolbar(selectionMode);
                    return true;
                case UPDATE_COPY_PROGRESS:
                    // Progress text such as "3 of 5", where arg1 is the rank of the item just
                    // handled and arg2 is selectedCount.
                    int copied = msg.arg1;
                    int total = msg.arg2;
                    exportDialog.setCopyText(copied + " of " + total);
                    return true;
            }
            return true;
        }
    });

    /**
     * The background step does nothing and returns null. The task is used so that onPostExecute
     * runs on the main thread after the handler has sorted the list.
     */
    private class LoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Set array sizes for tracking selection status
            int length = pictures.size();
            // Fresh arrays sized to the list keep every index in step with pictures; any earlier
            // selection is dropped.
            selectionOrder = new int[length];
            selected = new boolean[length];

            // Notify adapter that data has been changed
            dayAdapter.setItemCount(length);
            // The day adapter gets the new count through setItemCount, while the month, year and
            // pager adapters are told to re-read the shared list.
            monthAdapter.notifyDataSetChanged();
            yearAdapter.notifyDataSetChanged();
            pagerAdapter.notifyDataSetChanged();

            // Hidden here and shown again by READY_THUMBS after the first zoom out of the day
            // grid.
            yearGrid.setVisibility(View.GONE);

            // Dismisses the loading dialog that loadMedia opened.
            Message message = new Message();
            message.what = REMOVE_FLASH;
            handler.sendMessage(message);
        }
    }

    /**
     * Gives the day key as year, month and day, zero-padded and joined by " - ", in the default
     * locale.
     */
    private String formatDay(long date) {
        String strDateFormat = "yyyy - MM - dd";
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
        return sdf.format(new Date(date));
    }

    @SuppressLint("SetTextI18n")
    private void toggleSelection(int position, View view) {
        if (selectionMode) {
            // XOR with true inverts the flag, so the branch below sees the new state.
            selected[position] ^= true;

            // if (isSelected), increase selection count and assign corresponding order
            // else, shift orders of existing cells and reset order of unselected cell to 0
            if (!selected[position]) {
                // Deselecting closes the gap in the ordering: with A=1, B=2, C=3, deselecting B
                // sets B to 0 and C to 2, and selectedCount drops to 2.
                int order = selectionOrder[position];
                selectedCount--;
                selectionOrder[position] = 0;
                for (int i = 0; i < selectionOrder.length; i++)
                    if (selectionOrder[i] > order)
                         selectionOrder[i]--;
            } else {
                selectedCount++;
                // A newly selected item takes the next rank, so with two already picked it gets 3.
                selectionOrder[position] = selectedCount;
            }

            // Toggles cell animation depending on selection status
            if (selected[position])
                view.startAnimation(AnimationUtils.loadAnimation(App.getContext(), R.anim.scale_in));
            else
                view.startAnimation(AnimationUtils.loadAnimation(App.getContext(), R.anim.scale_out));

            // Unselecting the last item flips selection mode off and restores the "days" label and
            // the normal toolbar.
            if (selectedCount == 0) {
                selectionMode = !dayAdapter.isSelectionMode();
                dayAdapter.setSelectionMode(selectionMode);
                dayAdapter.notifyDataSetChanged();
                backText.setText(getString(R.string.text_days));
                updateToolbar(selectionMode);
            } else {
                // Hands the same arrays to the adapter so its numbered badges match
                // selectionOrder, then redraws.
                dayAdapter.setSelection(selected, selectedCount);
                dayAdapter.setSelectionOrder(selectionOrder);
                dayAdapter.updateSelection(position);
                dayAdapter.notifyDataSetChanged();
                titleText.setText("" + selectedCount);
            }
        } else {
            // Location and time are filled in before the transition starts, and sliding is enabled
            // here because the exit listener turns it off once the pager has fully closed.
            showDetails(pictures.get(position));
            pagerAdapter.setSlideEnabled(true);
            transitionAnimator.enter(position, true);
            // Requests a full-screen ad each time an item is opened from the grid, with app and
            // unit ids read from string resources.
            FullAds.show(getResources().getString(R.string.app_id), getResources().getString(R.string.unit_id_full), context, 1, 3);
        }
    }

    /**
     * Turns each image row into a MediaItem whose day, month and year titles are worked out once
     * here for the grid headers. It then closes the cursor and counts this read toward the pair
     * that triggers REFRESH_GRID_DATA. pictures must already exist, which setupGrids ensures
     * before loadMedia runs.
     */
    private void readPhotoCursor(Cursor cursor) {
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
            String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            String size = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            MediaItem m = new MediaItem();

            m.setPath(path);
            m.setDate(formatDay(dateTaken));
            m.setDateTime(formatDateTime(dateTaken));
            m.setBucketName(bucketName);
            m.setSelected(false);
            m.setVideo(false);
            m.setSize(size);
            // The width and height columns are only read on API 16 and above; below that both stay
            // null, and showInfoDialog passes them on as they are.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                String width = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                m.setWidth(width);
            } else {
                m.setWidth(null);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                String height = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                m.setHeight(height);
            } else {
                m.setHeight(null);
            }

            String date = (String) DateFormat.format("dd", dateTaken);
            String month = (String) DateFormat.format("MMM", dateTaken);
            String year = (String) DateFormat.format("yyyy", dateTaken);
            // Returns the locale's date field order as characters such as 'd', 'M' and 'y'; the
            // day and month titles below follow that order.
            char[] pattern = DateFormat.getDateFormatOrder(getActivity());
            String dayOfWeek = (String) DateFormat.format("EEEE", dateTaken);

            m.setDateFormatOrder(pattern);
            m.setDayOfMonth(date);
            m.setMonth(month);
            m.setYear(year);

            // Items from the current year get no year in their day title; older ones get ", " and
            // the year appended.
            String yearString = year.equals(DateFormat.format("yyyy", new Date())) ? "" : ", " + year;
            String dayTitle;
            // A day-first order (d then M) gives "dd MMM", and any other order gives "MMM dd",
            // each followed by the optional year.
            if ((String.valueOf(pattern[0]).contains("d")) && ((String.valueOf(pattern[1]).contains("M")))) {
                dayTitle = date + " " + month + yearString;
            } else {
                dayTitle = month + " " + date + yearString;
            }

            String monthTitle;
            // The year comes first in the month title when y directly precedes M at positions 0–1
            // or 1–2. For example, order y,M,d gives year then month, while d,M,y gives month then
            // year.
            if ((String.valueOf(pattern[0]).contains("y")) && ((String.valueOf(pattern[1]).contains("M")))
                    || ((String.valueOf(pattern[1]).contains("y")) && ((String.valueOf(pattern[2]).contains("M"))))) {
                monthTitle = year + " " + month;
            } else {
                monthTitle = month + " " + year;
            }

            // Assign display text
            m.setDayOfWeek(dayOfWeek);
            m.setDayTitle(dayTitle);
            m.setMonthTitle(monthTitle);
            m.setYearTitle(year);

            pictures.add(m);
        }
        // The cursor is closed here, so the loader callback must not reuse it.
        cursor.close();
        loadCount++;
        // The second of the two reads to finish triggers the sort and refresh; a third read would
        // not, until onResume resets the counter.
        if (loadCount == 2) {
            Message message = new Message();
            message.what = REFRESH_GRID_DATA;
            handler.sendMessage(message);
        }
    }

    /**
     * Fills the pager's top card with the EXIF location and a "weekday HH:mm" time. The time comes
     * from dateTime characters 17 to 23: "HH - mm" becomes "HH:mm", so hour 14 and minute 05 show
     * as "14:05". If that fails, the old time text stays.
     */
    private void showDetails(MediaItem m) {
        String location = readLocation(m.getPath());
        setLocationText(location);
        try {
            timeText.setText(m.getDayOfWeek() + " " + m.getDateTime().substring(17, 24).replace(" - ", ":"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the MediaStore Files rows whose DATA equals the file's canonical path. If none
     * matched and the absolute path differs, for example through a symbolic link, it retries with
     * the absolute path. Callers run it on a worker thread.
     */
    private void deleteFromMediaStore(File file) {
        String canonicalPath;
        Context context = getActivity();
        ContentResolver resolver = context.getContentResolver();
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        int result = resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Copies sourceFile into folderPath without overwriting. While the target name is taken, it
     * tries name_1, name_2 and so on, built from the text before the first dot and the part after
     * it; for example, photo.jpg becomes photo_1.jpg and then photo_2.jpg. It then asks the media
     * scanner to index the copy. IO errors are printed and not rethrown.
     */
    static void copyToFolder(Context context, String folderPath, File sourceFile) {
        try {
            File destinationFile = new File(folderPath + "/" + sourceFile.getName());
            int adder = 1;
            String[] nameSplit;
            while (destinationFile.exists()) {
                nameSplit = sourceFile.getName().split("\\.");
                destinationFile = new File(folderPath + "/" + nameSplit[0] + "_" + adder + (nameSplit.length > 1 ? "." + nameSplit[1] : ""));
                adder++;
            }
            try (InputStream source = new FileInputStream(sourceFile);
                 OutputStream destination = new FileOutputStream(destinationFile)) {
                int byteRead;
                byte[] buffer = new byte[1024 * 1024];
                // Copies in 1 MiB chunks; read returns -1 at end of file, which ends the loop.
                while ((byteRead = source.read(buffer)) > 0)
                    destination.write(buffer, 0, byteRead);
            }

            // Runs only when the copy completed without an IOException.
            scanFile(context, destinationFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateToolbar(boolean active) {
        if (active) {
            titleText.setText("" + selectedCount);
            backText.setText(getString(R.string.text_cancel));
            selectText.setVisibility(View.GONE);
            ((MainActivity) getActivity()).getHomeFragment().getBottomBar().setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).getHomeFragment().getDownloadBar().setVisibility(View.GONE);
            ((MainActivity) getActivity()).getHomeFragment().getTabLayout().setVisibility(View.GONE);
            ((MainActivity) getActivity()).getHomeFragment().setPagingEnabled(false);
        } else {
            titleText.setText("");
            backText.setText(getString(R.string.text_days));
            selectText.setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).getHomeFragment().getBottomBar().setVisibility(View.GONE);
            ((MainActivity) getActivity()).getHomeFragment().getDownloadBar().setVisibility(View.GONE);
            ((MainActivity) getActivity()).getHomeFragment().getTabLayout().setVisibility(View.VISIBLE);
            ((MainActivity) getActivity()).getHomeFragment().setPagingEnabled(true);
        }
    }

    /**
     * Requires bindViews to have run first. Every control is routed to this fragment's onClick,
     * onItemClick or onItemLongClick, and only the day grid takes long presses.
     */
    private void bindClickListeners() {
        backLayout.setOnClickListener(this);
        selectText.setOnClickListener(this);
        dayGrid.setOnItemClickListener(this);
        monthGrid.setOnItemClickListener(this);
        yearGrid.setOnItemClickListener(this);
        dayGrid.setOnItemLongClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        setAsButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        detailsText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        permissionText.setOnClickListener(this);
    }

    /**
     * The three adapters share one pictures list and differ in item layout, in the level passed
     * last (1, 2, 3) and in column count (3, 6, 9), so a single list change has to be announced to
     * each of them. The list is created before the adapters, loadMedia and setupPager, because all
     * of them hold or fill it.
     */
    private void setupGrids() {
        dayGrid.setBackgroundColor(Color.WHITE);
        monthGrid.setBackgroundColor(Color.WHITE);
        yearGrid.setBackgroundColor(Color.WHITE);

        pictures = new ArrayList<>();
        dayAdapter = new StickyGridAdapter(context, pictures, R.layout.view_header, R.layout.item_gv_picture_day, 1);
        dayGrid.setAdapter(dayAdapter);
        dayGrid.setNumColumns(3);

        monthAdapter = new StickyGridAdapter(context, pictures, R.layout.view_header, R.layout.item_gv_picture_month, 2);
        monthGrid.setAdapter(monthAdapter);
        monthGrid.setNumColumns(6);

        yearAdapter = new StickyGridAdapter(context, pictures, R.layout.view_header, R.layout.item_gv_picture_year, 3);
        yearGrid.setAdapter(yearAdapter);
        yearGrid.setNumColumns(9);

        dayGrid.setVerticalSpacing(1);
        dayGrid.setHorizontalSpacing(1);
        monthGrid.setVerticalSpacing(1);
        monthGrid.setHorizontalSpacing(1);
        yearGrid.setVerticalSpacing(1);
        yearGrid.setHorizontalSpacing(1);
        // Media is loaded only with read permission; otherwise the permission panel stays visible
        // until onRequestPermissionsResult or a tap on it retries.
        if (((MainActivity) context).checkReadPermission()) {
            loadMedia();
            permissionLayout.setVisibility(View.GONE);
        }
        else
            permissionLayout.setVisibility(View.VISIBLE);
        setupPager();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    /**
     * The pager adapter is created in setupPagerListeners before setupTransition runs, because the
     * pager tracker reads view holders from it.
     */
    private void setupPager() {
        pagerHolder = new PagerHolder(getActivity());

        setupPagerListeners();
        setupTransition();
    }

    /**
     * Links the day-grid cell at a list index with the pager page at the same index, so opening
     * and closing the pager animates between the two views.
     */
    private void setupTransition() {
        // Setup tracker for the grid
        SimpleTracker from = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                // Searches for the grid position whose item id equals the list index, because
                // sticky headers shift grid positions away from list indices. The scan stops once
                // it passes six times the list size.
                int idAtPosition;
                for (idAtPosition = 0; dayGrid.getItemIdAtPosition(idAtPosition) != position; idAtPosition++)
                    if (idAtPosition > pictures.size() * 6) break;

                // check if view is still visible
                int firstVisiblePosition = dayGrid.getFirstVisiblePosition();
                int lastVisiblePosition = dayGrid.getLastVisiblePosition();

                // Only visible cells have child views; the child index is the grid position minus
                // the first visible position, so position 42 with 40 first visible is child 2.
                if (idAtPosition >= firstVisiblePosition && idAtPosition <= lastVisiblePosition){
                    return StickyGridAdapter.getItemView(dayGrid.getChildAt(idAtPosition - firstVisiblePosition));}
                else{
                    return null;}
            }
        };

        // Setup tracker for the pager
        SimpleTracker to = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                // No holder means the page has not been created, and null tells the animator there
                // is no target view.
                RecyclePagerAdapter.ViewHolder holder = pagerAdapter.getViewHolder(position);
                return holder == null ? null : PhotoPagerAdapter2.viewOf(holder);
            }
        };

        // GestureTransitions takes a ListView or RecyclerView but not this GridView, so the cell
        // the grid tracker finds (none while it is off screen) is handed to the animator here.
        transitionAnimator = GestureTransitions.from(new ViewsTransitionAnimator.RequestListener<Integer>() {
            @Override
            public void onRequestView(Integer position) {
                View cell = from.getViewById(position);
                if (cell == null) getAnimator().setFromNone(position);
                else getAnimator().setFromView(position, cell);
            }
        }).into(pagerHolder.pager, to);
        // state runs from 0 (pager closed) to 1 (pager fully open). The background alpha follows
        // it, so 0.5 gives 127. At exactly 0 the background and top card are hidden, the bottom
        // bar is gone and the home tabs and paging come back; any other value shows the pager
        // chrome and locks paging.
        transitionAnimator.addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(float state, boolean isLeaving) {
                // Fading in background
                pagerHolder.background.setVisibility(state == 0f ? View.INVISIBLE : View.VISIBLE);
                pagerHolder.background.getBackground().setAlpha((int) (255 * state));
                topCard.setVisibility(state != 0f? View.VISIBLE: View.INVISIBLE);
                bottomBar.setVisibility(state == 0f ? View.GONE : View.VISIBLE);
                ((MainActivity) getActivity()).getHomeFragment().getTabLayout().setVisibility(state == 0f ? View.VISIBLE : View.GONE);
                ((MainActivity) getActivity()).getHomeFragment().setPagingEnabled(state == 0f);

                // Once the exit has finished, sliding in the pager is disabled
                if (isLeaving && state == 0f) {
                    pagerAdapter.setSlideEnabled(false);
                }
            }
        });
    }

    /**
     * On each page change this records currentPosition, picks the action icons and fills in the
     * details. It then scrolls the day grid so that the matching cell stays in view, keeping a
     * margin of three positions from either visible edge.
     */
    private void setupPagerListeners() {
        pagerAdapter = new PhotoPagerAdapter2(pagerHolder.pager, pictures, context);
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                try {
                    // Videos show a play action and the plain edit icon. Photos show set-as, with
                    // the active edit icon unless the path ends in ".gif", matching the conditions
                    // onClick uses before opening the editor.
                    if (pictures.get(currentPosition).isVideo()) {
                        setAsButton.setImageResource(R.drawable.ic_play);
                        editButton.setImageResource(R.drawable.ic_edit);
                    } else {
                        setAsButton.setImageResource(R.drawable.ic_setas);
                        if ((pictures.get(currentPosition)).getPath().endsWith(".gif")) {
                            editButton.setImageResource(R.drawable.ic_edit);
                        } else editButton.setImageResource(R.drawable.ic_edit_on);
                    }
                    showDetails(pictures.get(currentPosition));
                    // Same id-to-position search as the grid tracker, but capped at three times
                    // the list size.
                    int itemId = 0;
                    for (; dayGrid.getItemIdAtPosition(itemId) != position; itemId++)
                        if (itemId > pictures.size() * 3) break;

                    int firstVisiblePosition = dayGrid.getFirstVisiblePosition();
                    int lastVisiblePosition = dayGrid.getLastVisiblePosition();
                    // Shrinks the visible range by three positions at each end when it is wide
                    // enough. For example, first 10 and last 40 become 13..37, so a cell in the
                    // outer three positions still triggers a scroll, while first 10 and last 12
                    // stay unchanged.
                    firstVisiblePosition = (firstVisiblePosition + 3 < lastVisiblePosition ?
                            firstVisiblePosition + 3 : firstVisiblePosition);
                    lastVisiblePosition = (lastVisiblePosition - 3 > firstVisiblePosition ?
                            lastVisiblePosition - 3 : lastVisiblePosition);

                    if (itemId < firstVisiblePosition || itemId > lastVisiblePosition)
                        dayGrid.smoothScrollToPositionFromTop(itemId, dayGrid.getHeaderHeight());
                } catch (Exception e) {
                }
            }
        };

        // The adapter is attached before the listener, and the depth transformer is drawn in
        // reverse order (true) so that pages stack correctly.
        pagerHolder.pager.setAdapter(pagerAdapter);
        pagerHolder.pager.addOnPageChangeListener(pageListener);
        pagerHolder.pager.setPageTransformer(true, new DepthPageTransformer());
    }

    /**
     * Groups the pager and its fading background. Both are looked up in the activity's layout
     * rather than in this fragment's view, so they must exist there by the time setupPager runs.
     */
    private class PagerHolder {
        final ViewPager pager;
        final View background;

        PagerHolder(Activity activity) {
            pager = Views.find(activity, R.id.advanced_pager_photo);
            background = Views.find(activity, R.id.advanced_full_background_photo);
        }
    }

    /**
     * Shows the loading dialog, which REMOVE_FLASH later dismisses, and starts the image and video
     * loaders. Their callbacks each call a read method, and the grid refresh waits until both have
     * finished.
     */
    private void loadMedia()
    {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();

        new ImageCursorLoader(getActivity()).loadImages(new ImageCursorLoader.ImageCursorListener() {
            @Override
            public void onCursorLoaded(Cursor cursor) {
                readPhotoCursor(cursor);
            }
        });
        new VideoCursorLoader(getActivity()).loadVideos(new VideoCursorLoader.VideoCursorListener() {
            @Override
            public void onCursorLoaded(Cursor cursor) {
                readVideoCursor(cursor);
            }
        });
    }

    private void setupAnimations() {
        // dayZoomIn and monthZoomIn are loaded as separate instances from the same resource, so
        // each can carry its own end listener.
        dayZoomIn = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_in_1);
        monthZoomIn = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_in_1);
        zoomInFade = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_in_2);
        dayZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The day grid is hidden only after it has finished zooming away behind the month
                // grid.
                dayGrid.setVisibility(View.GONE);
                if (!thumbsShown) {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // Waits 100 ms on a plain thread, then posts READY_THUMBS so the
                                // year grid is shown on the handler's thread.
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Message message = new Message();
                            message.what = READY_THUMBS;
                            handler.sendMessage(message);
                        }
                    }).start();
                    // Set right after starting the thread, so a second zoom in does not schedule
                    // another post.
                    thumbsShown = true;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        monthZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the month grid once it has zoomed away behind the year grid.
                monthGrid.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // monthZoomOut, monthZoomOutAlt and yearZoomOut come from one resource but differ in their
        // listeners: the first swaps year for month, the second hides the month grid, and the
        // third changes nothing.
        dayZoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_out_1);
        monthZoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_out_2);
        monthZoomOutAlt = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_out_2);
        yearZoomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.set_zoom_rv_out_2);
        monthZoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Ends the years-to-days zoom in handleBack by hiding the year grid and showing
                // the month grid.
                yearGrid.setVisibility(View.GONE);
                monthGrid.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        monthZoomOutAlt.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Used by scrollToDay, so the month grid disappears once the day grid has zoomed
                // back in.
                monthGrid.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        yearZoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void shareSelected() {
        String path;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
        intent.setType("image/*");

        ArrayList<Uri> files = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            if (selected[i]) {
                path = pictures.get(i).getPath();
                File file = new File(path);
                files.add(Uri.fromFile(file));
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(intent);
    }

    /**
     * Walks backwards so that removing index i does not shift the indices still to be checked;
     * with 2 and 5 selected, 5 is removed first and then 2. Only items whose file exists are
     * dropped, and each MediaStore delete runs on its own thread.
     */
    private void deleteSelected() {
        for (int i = (pictures.size() - 1); i >= 0; i--) {
            if (selected[i]) {
                String path = pictures.get(i).getPath();
                final File file = new File(path);
                if (file.exists()) {
                    // Remove item info from both arrays
                    pictures.remove(i);
                    // Keeps selected the same length as pictures after the removal.
                    removeSelectionAt(i);
                    new Thread(new Runnable() {
                        public void run() {
                            deleteFromMediaStore(file);
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Zero-padded fields joined by " - " make this string sort chronologically and place the hour
     * and minute at characters 17 to 23, which showDetails and showInfoDialog rely on.
     */
    private String formatDateTime(long date) {
        String strDateFormat = "yyyy - MM - dd - HH - mm - ss";
        SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
        return sdf.format(new Date(date));
    }

    /**
     * Broadcasts a media-scan request so a freshly copied file can be picked up by MediaStore.
     */
    private static void scanFile(Context context, String path) {
        Uri uri = Uri.fromFile(new File(path));
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(scanFileIntent);
    }

    /**
     * Same conversion as readPhotoCursor, but items are marked as video and width and height are
     * not read. The Images.Media column constants have the same string values as the video columns
     * used here.
     */
    private void readVideoCursor(Cursor cursor) {
        while (cursor.moveToNext()) {
            // Choose the necessary columns
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
            String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            String size = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            MediaItem m = new MediaItem();

            m.setPath(path);
            m.setDate(formatDay(dateTaken));
            m.setDateTime(formatDateTime(dateTaken));
            m.setBucketName(bucketName);
            m.setSelected(false);
            m.setSize(size);
            m.setVideo(true);

            String date = (String) DateFormat.format("dd", dateTaken);
            String month = (String) DateFormat.format("MMM", dateTaken);
            String year = (String) DateFormat.format("yyyy", dateTaken);
            char[] pattern = DateFormat.getDateFormatOrder(getActivity());
            String dayOfWeek = (String) DateFormat.format("EEEE", dateTaken);

            m.setDateFormatOrder(pattern);
            m.setDayOfMonth(date);
            m.setMonth(month);
            m.setYear(year);

            String yearString = year.equals(DateFormat.format("yyyy", new Date())) ? "" : ", " + year;

            String dayTitle;
            if ((String.valueOf(pattern[0]).contains("d")) && ((String.valueOf(pattern[1]).contains("M")))) {
                dayTitle = date + " " + month + yearString;
            } else {
                dayTitle = month + " " + date + yearString;
            }

            String monthTitle;
            if ((String.valueOf(pattern[0]).contains("y")) && ((String.valueOf(pattern[1]).contains("M")))
                    || ((String.valueOf(pattern[1]).contains("y")) && ((String.valueOf(pattern[2]).contains("M"))))) {
                monthTitle = year + " " + month;
            } else {
                monthTitle = month + " " + year;
            }

            // Assign display text
            m.setDayOfWeek(dayOfWeek);
            m.setDayTitle(dayTitle);
            m.setMonthTitle(monthTitle);
            m.setYearTitle(year);

            pictures.add(m);
        }
        cursor.close();
        // Shares loadCount with readPhotoCursor, so whichever read finishes second posts the
        // refresh.
        loadCount++;
        if (loadCount == 2) {
            Message message = new Message();
            message.what = REFRESH_GRID_DATA;
            handler.sendMessage(message);
        }
    }

    /**
     * All views are looked up in the fragment's inflated layout. This must run before
     * bindClickListeners and setupGrids, which use these fields.
     */
    private void bindViews(View view) {
        backText = view.findViewById(R.id.tv_back);
        selectText = view.findViewById(R.id.tv_select);
        backLayout = view.findViewById(R.id.ll_back_photo);
        titleText = view.findViewById(R.id.tv_title);
        dayGrid = view.findViewById(R.id.gv_picture_day);
        monthGrid = view.findViewById(R.id.gv_picture_month);
        yearGrid = view.findViewById(R.id.gv_picture_year);
        bottomBar = view.findViewById(R.id.ll_bot_photo);
        topCard = view.findViewById(R.id.cv_top_photo);
        timeText = view.findViewById(R.id.tv_time_photo);
        locationText = view.findViewById(R.id.tv_location_photo);
        deleteButton = view.findViewById(R.id.iv_delete_photo);
        setAsButton = view.findViewById(R.id.iv_set_as_photo);
        editButton = view.findViewById(R.id.iv_edit_photo);
        shareButton = view.findViewById(R.id.iv_share_photo);
        detailsText = view.findViewById(R.id.tv_details_photo);
        backButton = view.findViewById(R.id.iv_back_photo);
        permissionLayout = view.findViewById(R.id.rl_enable_permission_photo);
        permissionText = view.findViewById(R.id.ctv_permission_photo);
    }

    private void shareFile(File file) {
        Intent intent = new Intent();
        Uri uri = Uri.parse("file://" + file.getPath());
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share \"" + file.getName() + "\" with"));
    }

    /**
     * Builds the details for the current item and shows them in DetailDialog. The date text
     * follows the locale's day/month order as readPhotoCursor does, and size is converted from the
     * SIZE byte string to KB with one decimal, or to MB with two once above 1024 KB.
     */
    private void showInfoDialog(String path) {
        MediaItem m = pictures.get(currentPosition);

        char[] pattern = m.getDateFormatOrder();
        String yearString = m.getYear().equals(DateFormat.format("yyyy", new Date())) ? "" : ", " + m.getYear();
        String text;
        if ((String.valueOf(pattern[0]).contains("d")) && (String.valueOf(pattern[1]).contains("M"))) {
            text = m.getDayOfMonth() + " " + m.getMonth() + yearString;
        } else {
            text = m.getMonth() + " " + m.getDayOfMonth() + yearString;
        }
        String time = m.getDateTime().substring(17, 24).replace(" - ", ":");
        // Worked example: 2,345,678 bytes gives 2345678 / 102.4 = 22907.01, truncated to 22907,
        // then 2290.7 KB. That is above 1024, so 2290.7 / 10.24 = 223.70, truncated to 223, gives
        // 2.23 MB; 50,000 bytes gives 48.8 KB.
        double div = (int) Float.parseFloat(m.getSize());
        float size = (int) (div / 102.4) / 10f;
        String sizeText;
        if (size > 1024) {
            div = size;
            sizeText = (int) (div / 10.24) / 100f + " MB";
        } else sizeText = size + " KB";
        Bundle detailInfo = new Bundle();
        detailInfo.putString("time", time + " " + text);
        detailInfo.putString("size", sizeText);
        detailInfo.putString("path", path);
        detailInfo.putString("height", m.getHeight());
        detailInfo.putString("width", m.getWidth());
        final DetailDialog dialog = DetailDialog.newInstance(detailInfo);
        dialog.show(getActivity().getSupportFragmentManager(), "");
        // Each option closes the dialog, and option 2 also opens a fixed web page through
        // BrowserLauncher.
        dialog.setListener(new DetailDialog.DetailListener() {
            @Override
            public void onOptionSelected(int option) {
                dialog.dismiss();
                if (option == 2) {
                    BrowserLauncher.with(context).open("https://app.example/privacy-policy/");
                }
            }
        });
    }
    /**
     * Switches to the day view for a tapped month cell. It searches the day grid, up to six times
     * the list size, for the position whose item id equals the given value, jumps there at once
     * and posts a smooth scroll 50 ms later so the layout can settle first. The day grid then
     * zooms in while the month grid zooms out and hides.
     */
    private void scrollToDay(final int position) {
        backText.setText(getString(R.string.text_days));
        viewMode = 1;

        dayGrid.setVisibility(View.VISIBLE);

        int itemId = 0;
        do {
            if (dayGrid.getItemIdAtPosition(itemId) == position) {
                // setSelection jumps immediately; the delayed SCROLL_TO_DAY then aligns the cell
                // under the sticky header.
                dayGrid.setSelection(itemId);
                final int id = itemId;
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message message = new Message();
                        message.what = SCROLL_TO_DAY;
                        message.arg1 = id;
                        handler.sendMessage(message);
                    }
                }).start();
                break;
            }
            itemId++;
        } while (itemId <= pictures.size() * 6);
        dayGrid.startAnimation(dayZoomOut);
        monthGrid.startAnimation(monthZoomOutAlt);
    }

    /**
     * Asks for confirmation in a custom dialog with a transparent window. On OK it removes the
     * current item from the list, refreshes all four adapters and deletes the MediaStore row on a
     * worker thread; Cancel only closes the dialog.
     */
    private void confirmDelete(final String path) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_delete, null);
        final CusTextViewEdit description = view.findViewById(R.id.tv_des);
        description.setText(getString(R.string.delete_photo));
        CusButton btnCancel = view.findViewById(R.id.btn_cancel);
        CusButton btnOk = view.findViewById(R.id.btn_ok);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                final File file = new File(path);
                // Nothing is removed from the list if the file is already gone.
                if (file.exists()) {
                    pictures.remove(currentPosition);
                    dayAdapter.notifyDataSetChanged();
                    monthAdapter.notifyDataSetChanged();
                    yearAdapter.notifyDataSetChanged();
                    pagerAdapter.notifyDataSetChanged();
                    description.setText((currentPosition + 1) + "/" + pictures.size());
                    new Thread(new Runnable() {
                        public void run() {
                            deleteFromMediaStore(file);
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Month-level counterpart of scrollToDay: the search bound is twelve times the list size, the
     * month grid reuses the day zoom-out animation, and the year grid zooms out with an animation
     * whose listener changes no visibility.
     */
    private void scrollToMonth(final int position) {
        backText.setText(getString(R.string.text_months));
        viewMode = 2;
        monthGrid.setVisibility(View.VISIBLE);
        int itemId = 0;
        do {
            if (monthGrid.getItemIdAtPosition(itemId) == position) {
                monthGrid.setSelection(itemId);
                final int id = itemId;
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message message = new Message();
                        message.what = SCROLL_TO_MONTH;
                        message.arg1 = id;
                        handler.sendMessage(message);
                    }
                }).start();
                break;
            }
            itemId++;
        } while (itemId <= pictures.size() * 12);
        monthGrid.startAnimation(dayZoomOut);
        yearGrid.startAnimation(yearZoomOut);
    }

    private void setAsPhoto(String path) {
        Uri uri = Uri.parse("file://" + path);
        Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        setAsIntent.setDataAndType(uri, "image/*");
        setAsIntent.putExtra("jpg", "image/*");
        startActivity(setAsIntent);
    }

    /**
     * Returns a copy of selected that is one shorter, with index i removed. For example, [a, b, c,
     * d] with i = 1 becomes [a, c, d]: elements 0..i-1 are copied as they are, then the rest moves
     * down by one.
     */
    private void removeSelectionAt(final int i) {
        boolean[] newSelected = new boolean[selected.length -1];
        System.arraycopy(selected, 0, newSelected, 0, i);
        System.arraycopy(selected, i+1, newSelected, i, newSelected.length-i);
        selected = newSelected;
    }

    /**
     * Starts the editor with request code 1234 and the path under the PATH key.
     */
    private void openEditor(String path) {
        Intent intent = new Intent(getActivity(), EditActivity.class);
        intent.putExtra(PATH, path);
        startActivityForResult(intent, 1234);
    }

    private void playVideo(String path) {
        Uri uri = Uri.parse("file://" + path);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(uri, "video/mp4");
        Intent chooser = Intent.createChooser(viewIntent, null);
        startActivity(chooser);
    }

    /**
     * Turns the EXIF GPS rationals into signed decimal degrees and tries the platform Geocoder,
     * returning its first address line. An empty string hides the location; it is returned when
     * the file has no readable EXIF or no coordinates, when a value is malformed, or when the
     * Geocoder finds nothing. Null is returned when the Geocoder throws IOException; the text then
     * comes later from reverseGeocode.
     */
    private String readLocation(String path) {
        String location = "";
        try {
            ExifInterface exif = new ExifInterface(path);
            final String latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            final String longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            if (latitude != null && longitude != null) {
                String[] coords = latitude.split(",");
                String[] coordsLong = longitude.split(",");
                float lat, lon;
                try {
                    String lat1 = coords[0];
                    String lat2 = coords[1];
                    String lat3 = coords[2];

                    String[] latVal = lat1.split("/");
                    String[] latSecVal = lat2.split("/");
                    String[] latTertVal = lat3.split("/");
                    // Degrees + minutes / 60 + seconds / 3600, each given as num/den. For example,
                    // "40/1,26/1,4632/100" gives 40 + 0.4333 + 0.0129 ≈ 40.4462.
                    lat = Float.parseFloat(latVal[0]) / Float.parseFloat(latVal[1]) +
                            Float.parseFloat(latSecVal[0]) / Float.parseFloat(latSecVal[1]) / 60f +
                            Float.parseFloat(latTertVal[0]) / Float.parseFloat(latTertVal[1]) / 3600f;

                    String lon1 = coordsLong[0];
                    String lon2 = coordsLong[1];
                    String lon3 = coordsLong[2];

                    String[] lonVal = lon1.split("/");
                    String[] lonSecVal = lon2.split("/");
                    String[] lonTertVal = lon3.split("/");
                    lon = Float.parseFloat(lonVal[0]) / Float.parseFloat(lonVal[1]) +
                            Float.parseFloat(lonSecVal[0]) / Float.parseFloat(lonSecVal[1]) / 60f +
                            Float.parseFloat(lonTertVal[0]) / Float.parseFloat(lonTertVal[1]) / 3600f;
                    // South and west are negative
                    if ("S".equals(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF))) lat = -lat;
                    if ("W".equals(exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF))) lon = -lon;

                    // getFromLocation runs synchronously on the calling thread, here the thread
                    // handling the page change or grid tap. An empty result throws
                    // IndexOutOfBoundsException, which the catch below turns into "".
                    Geocoder geocoder = new Geocoder(context);
                    try {
                        return geocoder.getFromLocation(lat, lon, 1).get(0).getAddressLine(0);
                    } catch (IOException e) {
                        final float finalLat = lat;
                        final float finalLon = lon;
                        new Thread(new Runnable() {
                            public void run() {
                                // The web lookup needs network and runs on its own thread; it
                                // passes the coordinates as "lat,lon".
                                reverseGeocode(finalLat + "," + finalLon);
                            }
                        }).start();
                        return null;
                    }
                } catch (NullPointerException | IndexOutOfBoundsException | NumberFormatException e) {
                    return "";
                }
            }
        } catch (IOException e) {
            return location;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }


    /**
     * Asks the public Google geocoding JSON service for the given "lat,lon" and shows the first
     * result's formatted_address. The queue is created lazily, and network errors or missing JSON
     * fields leave the location text unchanged.
     */
    private void reverseGeocode(String params) {
        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + params;
        if (queue == null) queue = Volley.newRequestQueue(context);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray results = response.getJSONArray("results");
                            JSONObject item = results.getJSONObject(0);
                            final String location = item.getString("formatted_address");
                            // Volley's default delivery calls onResponse on the main thread, so
                            // the view can be updated directly.
                            setLocationText(location);
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        queue.add(jsObjRequest);
    }

    /**
     * Null leaves the location as it is, which is what happens while a web lookup is pending, and
     * "" hides it. Other text loses its part after the last comma, so "A, B, C" shows "A, B". Text
     * without a comma makes substring throw, and the full text is shown instead.
     */
    private void setLocationText(String location) {
        if (location != null) {
            if (location.length() > 0) {
                try {
                    locationText.setText(location.substring(0, location.lastIndexOf(",")));
                } catch (Exception e) {
                    locationText.setText(location);
                }
            }
            locationText.setVisibility(location.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the counter lets a later loadMedia call count its two reads from zero again.
        loadCount = 0;
        needsReload = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.getInstance().log("onPause");
    }

    /**
     * Only inflates the layout; all wiring happens in onViewCreated, once the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frm_picture, container, false);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A RESULT_OK from the album picker copies the selected items into the chosen folder on a
        // worker thread, in pick order. Each copy posts progress, and REMOVE_DIALOG ends the copy.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == albumRequestCode) {
                final String finalFolderPath = intent.getStringExtra("path");
                exportDialog = new CopyDialog(getActivity(), "1 of " + selectedCount);
                exportDialog.show();
                new Thread(new Runnable() {
                    public void run() {
                        // Outer loop over ranks, inner scan for the item with that rank. With
                        // selectionOrder [0, 2, 1] and selectedCount 2, item 2 is copied first and
                        // then item 1.
                        for (int index = 1; index <= selectedCount; index++) {
                            for (int i = 0; i < selectionOrder.length; i++) {
                                if (selectionOrder[i] == index) {
                                    String path = pictures.get(i).getPath();
                                    File sourceFile = new File(path);
                                    if (sourceFile.exists()) {
                                        copyToFolder(getActivity(), finalFolderPath, sourceFile);
                                    }

                                    // Progress is posted for each ranked item, even when its
                                    // source file no longer exists and nothing was copied.
                                    Message message = new Message();
                                    message.what = UPDATE_COPY_PROGRESS;
                                    message.arg1 = index;
                                    message.arg2 = selectedCount;
                                    handler.sendMessage(message);
                                }
                            }
                        }
                        Message message = new Message();
                        message.what = REMOVE_DIALOG;
                        handler.sendMessage(message);
                    }
                }).start();
            } else if(requestCode == 1234) {
                if((intent != null)) {
                    intent.getStringExtra("path");
                    new MediaItem();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // For request 123, the permission is checked again rather than read from grantResults,
            // and media is loaded only when it is now granted.
            case 123: {
                if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    loadMedia();
                    permissionLayout.setVisibility(View.GONE);
                } else {
                    permissionLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        bindViews(view);
        bindClickListeners();

        setupAnimations();
        setupGrids();
    }

    /**
     * Entry points for actions on the current selection; each does nothing while selectedCount is
     * 0.
     */
    void shareAction() {
        if (selectedCount > 0) {
            share();
        }
    }

    void addTo() {
        if (selectedCount > 0) {
            Intent intent = new Intent(getActivity(), AlbumActivity.class);
            startActivityForResult(intent, albumRequestCode);
        }
    }

    void delete() {
        if (selectedCount > 0)
            confirmDeleteSelected();
    }

    /**
     * Looks up one image by its exact file path and, if MediaStore has a row for it, builds a
     * MediaItem the same way readPhotoCursor does and puts it at the front of the list. The
     * selection arrays must already exist, which LoadTask ensures; if no row matches, nothing
     * changes.
     */
    void addPictureByPath(String path) {
        final String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.TITLE
        };
        String where = MediaStore.Images.Media.DATA + " = ?";
        String[] args = {path};
        String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(imageUri, projection, where, args, sortOrder);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
            String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            String size = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            MediaItem m = new MediaItem();

            m.setPath(path);
            m.setDate(formatDay(dateTaken));
            m.setDateTime(formatDateTime(dateTaken));
            m.setBucketName(bucketName);
            m.setSelected(false);
            m.setVideo(false);
            m.setSize(size);

            String width = null;
            String height = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                width = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                height = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
            }

            m.setWidth(width);
            m.setHeight(height);
            String date = (String) DateFormat.format("dd", dateTaken);
            String month = (String) DateFormat.format("MMM", dateTaken);
            String year = (String) DateFormat.format("yyyy", dateTaken);
            char[] pattern = DateFormat.getDateFormatOrder(getActivity());
            String dayOfWeek = (String) DateFormat.format("EEEE", dateTaken);

            m.setDateFormatOrder(pattern);
            m.setDayOfMonth(date);
            m.setMonth(month);
            m.setYear(year);

            String yearString = year.equals(DateFormat.format("yyyy", new Date())) ? "" : ", " + year;
            String dayTitle;
            if ((String.valueOf(pattern[0]).contains("d")) && ((String.valueOf(pattern[1]).contains("M")))) {
                dayTitle = date + " " + month + yearString;
            } else {
                dayTitle = month + " " + date + yearString;
            }

            String monthTitle;
            if ((String.valueOf(pattern[0]).contains("y")) && ((String.valueOf(pattern[1]).contains("M")))
                    || ((String.valueOf(pattern[1]).contains("y")) && ((String.valueOf(pattern[2]).contains("M"))))) {
                monthTitle = year + " " + month;
            } else {
                monthTitle = month + " " + year;
            }

            // Assign display text
            m.setDayOfWeek(dayOfWeek);
            m.setDayTitle(dayTitle);
            m.setMonthTitle(monthTitle);
            m.setYearTitle(year);

            // The scanned picture is the newest, so it goes first; the selection arrays move
            // with the list so that they stay indexed like it.
            pictures.add(0, m);
            // Shifting both arrays right by one keeps existing marks on the same items: selected
            // [true, false] becomes [false, true, false].
            boolean[] newSelected = new boolean[selected.length + 1];
            System.arraycopy(selected, 0, newSelected, 1, selected.length);
            selected = newSelected;
            int[] newSelectionOrder = new int[selectionOrder.length + 1];
            System.arraycopy(selectionOrder, 0, newSelectionOrder, 1, selectionOrder.length);
            selectionOrder = newSelectionOrder;
            dayAdapter.setSelection(selected, selectedCount);
            dayAdapter.setSelectionOrder(selectionOrder);
            dayAdapter.notifyDataSetChanged();
            monthAdapter.notifyDataSetChanged();
            yearAdapter.notifyDataSetChanged();
            pagerAdapter.notifyDataSetChanged();
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null) cursor.close();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_delete_photo:
                confirmDelete(pictures.get(currentPosition).getPath());
                break;
            case R.id.iv_set_as_photo:
                final String path = pictures.get(currentPosition).getPath();
                if (pictures.get(currentPosition).isVideo())
                    playVideo(path);
                else
                    setAsPhoto(path);
                break;
            case R.id.iv_edit_photo:
                String pathEdit = pictures.get(currentPosition).getPath();
                // Videos and GIFs are not opened in the editor, matching the inactive edit icon
                // that onPageSelected shows for them.
                if (!pictures.get(currentPosition).isVideo() && !pathEdit.endsWith(".gif"))
                    openEditor(pathEdit);
                break;
            case R.id.iv_share_photo:
                String pathShare = pictures.get(currentPosition).getPath();
                shareFile(new File(pathShare));
                break;
            case R.id.tv_details_photo:
                showInfoDialog(pictures.get(currentPosition).getPath());
                break;
            case R.id.iv_back_photo:
            case R.id.ll_back_photo:
                handleBack();
                break;
            case R.id.tv_select:
                // The select control only works when the list has items.
                if(pictures.size() > 0) {
                    selectionMode = !dayAdapter.isSelectionMode();
                    // Starts empty, as a long press does: a finished delete or copy leaves its marks
                    selectedCount = 0;
                    selected = new boolean[selected.length];
                    selectionOrder = new int[selectionOrder.length];
                    dayAdapter.setSelection(selected, selectedCount);
                    dayAdapter.setSelectionOrder(selectionOrder);
                    dayAdapter.setSelectionMode(selectionMode);
                    dayAdapter.notifyDataSetChanged();
                    updateToolbar(selectionMode);
                }
                break;
            case R.id.ctv_permission_photo:
                // On API 23 and above a tap asks MainActivity to check, and if needed request,
                // read permission again.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                    ((MainActivity) context).checkReadPermission();
                break;
        }
    }

    /**
     * While the pager is open or opening (the animator is not leaving), back closes it. Once it
     * has closed, back first leaves selection mode; otherwise it zooms out from days to months to
     * years, and from years it goes back to days.
     */
    public void handleBack(){
        if (!transitionAnimator.isLeaving()) {
            transitionAnimator.exit(true);
        } else {
            if (selectionMode) {
                selectionMode = !dayAdapter.isSelectionMode();
                dayAdapter.setSelectionMode(selectionMode);
                dayAdapter.notifyDataSetChanged();
                backText.setText(getString(R.string.text_days));
                updateToolbar(selectionMode);
            } else {
                // Zoom out one level; from the years view, wrap back to the days view
                switch (viewMode) {
                    case 1:
                        // From the days view, move to the months view
                        viewMode = 2;
                        monthGrid.setVisibility(View.VISIBLE);
                        dayGrid.startAnimation(dayZoomIn);
                        monthGrid.startAnimation(zoomInFade);
                        backText.setText(getString(R.string.text_months));
                        selectText.setVisibility(View.GONE);
                        break;
                    case 2:
                        // From the months view, move to the years view
                        viewMode = 3;
                        yearGrid.setVisibility(View.VISIBLE);
                        monthGrid.startAnimation(monthZoomIn);
                        yearGrid.startAnimation(zoomInFade);
                        backText.setText(getString(R.string.text_years));
                        selectText.setVisibility(View.GONE);
                        break;
                    case 3:
                        // From the years view, move back to the days view
                        viewMode = 1;
                        dayGrid.setVisibility(View.VISIBLE);
                        dayGrid.startAnimation(dayZoomOut);
                        yearGrid.startAnimation(monthZoomOut);
                        backText.setText(getString(R.string.text_days));
                        selectText.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * Replaces the header title; updateToolbar and toggleSelection overwrite it with the count or
     * an empty string.
     */
    void updateAlbumName(String albumName) {
        titleText.setText(albumName);
    }

    /**
     * Unlike shareAction, this does not check selectedCount first.
     */
    public void share(){
        shareSelected();
    }

    /**
     * Confirms and deletes all selected items, with the count shown in the message. After deleting
     * it flips selection mode off and refreshes every adapter; selectedCount is left as it is,
     * since both the select control and a long press reset it.
     */
    public void confirmDeleteSelected() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.item_delete, null);
        CusTextViewEdit description = view.findViewById(R.id.tv_des);
        description.setText(getString(R.string.delete_count_photo, selectedCount));
        CusButton cancelButton = view.findViewById(R.id.btn_cancel);
        CusButton okButton = view.findViewById(R.id.btn_ok);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                deleteSelected();
                selectionMode = !dayAdapter.isSelectionMode();
                dayAdapter.setSelectionMode(selectionMode);
                dayAdapter.notifyDataSetChanged();
                monthAdapter.notifyDataSetChanged();
                yearAdapter.notifyDataSetChanged();
                pagerAdapter.notifyDataSetChanged();
                backText.setText(getString(R.string.text_days));
                updateToolbar(selectionMode);
            }
        });
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.gv_picture_day:
                toggleSelection(position, view.findViewById(R.id.iv_picture));
                break;
            case R.id.gv_picture_month:
                scrollToDay(position);
                break;
            case R.id.gv_picture_year:
                scrollToMonth(position);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch(adapterView.getId()) {
            case R.id.gv_picture_day:
                selectionMode = !dayAdapter.isSelectionMode();
                if(selectionMode) {
                    selectedCount = 1;
                    view.findViewById(R.id.iv_picture).startAnimation(AnimationUtils.loadAnimation
                            (App.getContext(), R.anim.scale_in));
                    selected = new boolean[selected.length];
                    selectionOrder = new int[selectionOrder.length];
                    selectionOrder[position] = selectedCount;
                } else {
                    selectedCount = 0;
                    selected = new boolean[selected.length];
                    selectionOrder = new int[selectionOrder.length];
                    view.findViewById(R.id.iv_picture).startAnimation(AnimationUtils.loadAnimation
                            (App.getContext(), R.anim.scale_out));
                }
                // In both branches only this cell's mark is set, to match the new mode.
                selected[position] = selectionMode;
                dayAdapter.setSelectionMode(selectionMode);
                dayAdapter.setSelectionOrder(selectionOrder);
                dayAdapter.setSelection(selected, selectedCount);
                dayAdapter.updateSelection(position);
                dayAdapter.notifyDataSetChanged();
                updateToolbar(selectionMode);
                break;
        }
        return true;
    }
}
