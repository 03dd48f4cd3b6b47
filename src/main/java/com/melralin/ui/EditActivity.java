/*
 * Runs a photo editing screen: the image named by the "path" extra first goes into a crop view,
 * and pressing next makes the cropped bitmap the working image for filtering. A background task
 * then builds one preview per preset filter. A chosen preset is drawn into a separate layer whose
 * opacity the seek bar sets, and adjustments are layered on a snapshot of that result. Adjustment
 * values live in int fields, are edited through AdjustFragment, and arrive back as broadcasts.
 * Three inner receivers, registered between onStart and onStop, store each value and call
 * applyFilters, which rebuilds the adjustment chain and shows the result in mainImage.
 */
package com.melralin.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.ads.manager.AdManager;
import com.melralin.R;
import com.melralin.adapter.FilterAdapter;
import com.melralin.filter.advanced.AdvancedFilterChain;
import com.melralin.filter.advanced.BitmapOverlayFilter;
import com.melralin.filter.advanced.SpotlightFilter;
import com.melralin.filter.advanced.adjust.BrightnessFilter;
import com.melralin.filter.advanced.adjust.ContrastFilter;
import com.melralin.filter.advanced.adjust.ExposureFilter;
import com.melralin.filter.advanced.adjust.HighlightFilter;
import com.melralin.filter.advanced.adjust.SaturationFilter;
import com.melralin.filter.advanced.adjust.SharpenFilter;
import com.melralin.filter.advanced.adjust.TemperatureFilter;
import com.melralin.filter.core.AppContext;
import com.melralin.filter.core.FilterFactory;
import com.melralin.filter.core.FilterType;
import com.melralin.filter.processor.FilterProcessor;
import com.melralin.filter.processor.ImageFilter;
import com.melralin.labels.FilterLabels;
import com.melralin.model.FilterItem;
import com.melralin.util.ShareUtil;
import com.isseiaoki.simplecropview.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class  EditActivity
extends AppCompatActivity
implements View.OnClickListener,
FilterAdapter.FilterSelectListener {
    /**
     * Working image after cropping: preset selection renders from it, resetFilters restores it,
     * and saveImage passes it through the processor.
     */
    private Bitmap mainBitmap;
    /**
     * Base that applyFilters processes: a drawing-cache snapshot of drawingLayout after a preset
     * pick or seek bar release, otherwise the plain working image after a load or reset.
     */
    private Bitmap filteredBitmap;
    private LinearLayout seekbarLayout;
    private ImageView hideSeekbarView;
    private LinearLayout editLayout;
    private ImageView exposureView;
    private ImageView brightnessView;
    private ImageView contrastView;
    private ImageView saturationView;
    private ImageView sharpenView;
    private ImageView vignetteView;
    private ImageView blendView;
    private RelativeLayout drawingLayout;
    private ImageView settingView;
    private LinearLayout settingLayout;
    private ImageView shareView;
    private ImageView policyView;
    private ImageView overlayView;
    private ImageView overlayImage;
    private ImageView cleanView;
    private ImageView temperatureView;
    private ImageView highlightView;
    /**
     * Replaced by a new chain on every applyFilters call, so it only ever holds the adjustments
     * that currently differ from their defaults.
     */
    private AdvancedFilterChain advancedFilterChain;
    private ImageFilter currentFilter;
    private AdjustFragment adjustFragment;
    /**
     * One Bundle reused for every showEditFragment call, so keys written by an earlier call stay
     * in it when a later edit type is opened.
     */
    private Bundle fragmentArgs;
    private TextView freeModeView;
    private TextView fitModeView;
    private ImageView rotateRightView;
    private ImageView rotateLeftView;
    private LinearLayout cropLayout;
    private LinearLayout editModeLayout;
    private ProgressDialog savingDialog;
    private AlertDialog permissionDialog;
    private FragmentTransaction fragmentTransaction;
    private ProcessReceiver processReceiver;
    private IntentFilter processIntentFilter;
    private ScratchReceiver scratchReceiver;
    private IntentFilter scratchIntentFilter;
    private OverlayReceiver overlayReceiver;
    private IntentFilter overlayIntentFilter;
    private Uri cameraUri;
    private String imagePath;
    private CropImageView cropImageView;
    private Button closeButton;
    private Button nextButton;
    private RecyclerView filterList;
    private FilterAdapter filterAdapter;
    private ImageView cameraView;
    private ImageView galleryView;
    private TextView saveView;
    private ImageView filterView;
    private ImageView editView;
    private ImageView originalImage;
    private ImageView filterImage;
    private ImageView mainImage;
    private RelativeLayout heightLayout;
    private RelativeLayout containerLayout;
    private SeekBar seekBar;
    private RelativeLayout.LayoutParams containerParams;
    /**
     * Shared processor that onFilterSelected and applyFilters both use; each resets it before
     * loading a bitmap, so its result reflects only the latest operation.
     */
    private FilterProcessor filterProcessor;
    /**
     * Filled on the background thread by FilterLoadTask and handed to the adapter only in its
     * post-execute step.
     */
    private ArrayList<FilterItem> filterItems = new ArrayList<FilterItem>();
    /**
     * Neutral starting values; applyFilters skips each adjustment while it equals its value here,
     * e.g. brightness 50 maps to a 0.0 offset and is left out.
     */
    private int exposureValue = 50, brightnessValue = 50, contrastValue = 50, saturationValue = 100, sharpnessValue = 50, vignetteValue = 0, blendAlpha = 100;
    /**
     * An empty path means no blend texture is applied; position -1 means none is selected.
     */
    private String scratchPath = "";
    private int scratchPosition = -1;
    /**
     * Opacity on the 0 to 255 scale of ImageView.setAlpha(int), so 150 is a little over half
     * opaque.
     */
    private int overlayAlpha = 150;
    private String overlayPath = "";
    private int overlayPosition = -1;
    /**
     * Temperature 30 is skipped by applyFilters; a value of 30 would map to 30 * 100 + 2000 =
     * 5000.
     */
    private int temperatureValue = 30, highlightValue = 0;

    /**
     * Controls how strongly the preset layer shows over the images beneath it in drawingLayout.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener(){

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setAlpha(int) works on 0 to 255, so the seek bar's range decides how far the preset
            // can fade.
            EditActivity.this.filterImage.setAlpha(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Destroying the cache before re-enabling it forces a fresh snapshot, so
            // filteredBitmap captures the layers at the new opacity; applyFilters then puts the
            // adjustments on top of that snapshot.
            EditActivity.this.drawingLayout.destroyDrawingCache();
            EditActivity.this.drawingLayout.setDrawingCacheEnabled(true);
            EditActivity.this.filteredBitmap = EditActivity.this.drawingLayout.getDrawingCache();
            EditActivity.this.applyFilters();
        }
    };
    // Pressing the preview hides the filtered layers so the original image shows.
    private View.OnTouchListener previewTouchListener = new View.OnTouchListener(){

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning true for every action keeps this view receiving the gesture, so the
            // ACTION_UP that restores the layers is delivered after the ACTION_DOWN.
            int visibility;
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                visibility = View.GONE;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                visibility = View.VISIBLE;
            } else {
                return true;
            }
            EditActivity.this.filterImage.setVisibility(visibility);
            EditActivity.this.mainImage.setVisibility(visibility);
            EditActivity.this.overlayImage.setVisibility(visibility);
            return true;
        }
    };

    /**
     * Opens AdjustFragment for edit types 1 to 10, the same codes that ProcessReceiver switches
     * on, and passes the field's current value as the starting point.
     */
    private void showEditFragment(int type, int value) {
        this.fragmentArgs.putInt("type_edit", type);
        this.fragmentArgs.putInt("process", value);
        // The blend texture (type 7) and the overlay (type 8) both use the scratch_path and
        // scratch_position keys, so each call writes its own values under the same names.
        if (type == 7) {
            this.fragmentArgs.putString("scratch_path", this.scratchPath);
            this.fragmentArgs.putInt("scratch_position", this.scratchPosition);
        }
        if (type == 8) {
            this.fragmentArgs.putString("scratch_path", this.overlayPath);
            this.fragmentArgs.putInt("scratch_position", this.overlayPosition);
        }
        // The same fragment instance is reused. Adding the replace to the back stack lets Back
        // return to the edit panel.
        this.adjustFragment.setArguments(this.fragmentArgs);
        this.fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        this.fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        this.fragmentTransaction.replace(R.id.frame, this.adjustFragment).addToBackStack("").commit();
    }

    /**
     * Stores the chosen overlay and loads it into overlayImage. It does not call applyFilters,
     * because the overlay is a separate view stacked above the filtered image and its opacity is
     * set by edit type 8.
     */
    class OverlayReceiver
    extends BroadcastReceiver {
        OverlayReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String path = intent.getStringExtra("overlay_path");
            int position = intent.getIntExtra("overlay_position", -1);
            EditActivity.this.overlayPath = path;
            EditActivity.this.overlayPosition = position;
            // The path is taken as relative to the app's assets folder.
            Glide.with(EditActivity.this).load(Uri.parse("file:///android_asset/" + path)).into(EditActivity.this.overlayImage);
        }
    }

    /**
     * Raw AsyncTask whose parameters are {thumbnail, full bitmap}. It builds the preset previews
     * off the main thread from the thumbnail and hands the full bitmap on to the UI step.
     */
    class FilterLoadTask
    extends AsyncTask {
        private ProgressDialog dialog;
        private Context context;

        public FilterLoadTask(Context context) {
            this.context = context;
        }

        /**
         * Entry 0 is always the unfiltered thumbnail labelled for FilterType.NONE. Each later
         * entry gets its own processor running a single preset over the thumbnail, so previews
         * never share processor state.
         */
        protected Bitmap loadFilters(Bitmap ... bitmaps) {
            EditActivity.this.filterItems.clear();
            FilterItem filterItem = new FilterItem(bitmaps[0], FilterType.NONE, EditActivity.this.getString(FilterLabels.getLabelResId(FilterType.NONE)));
            EditActivity.this.filterItems.add(filterItem);
            FilterType[] types = FilterLabels.TYPES;
            // Index 0 of FilterLabels.TYPES is skipped, because the NONE item has already been
            // added above.
            for (int i = 1; i < types.length; ++i) {
                FilterType type = types[i];
                FilterItem filterItem2 = new FilterItem(type);
                FilterProcessor filterProcessor = new FilterProcessor(EditActivity.this);
                filterProcessor.setBitmap(bitmaps[0]);
                filterProcessor.addFilter(FilterFactory.create(type, EditActivity.this));
                Bitmap bitmap = filterProcessor.getResult();
                filterProcessor.reset();
                filterItem2.setBitmap(bitmap);
                filterItem2.setLabel(EditActivity.this.getString(FilterLabels.getLabelResId(type)));
                EditActivity.this.filterItems.add(filterItem2);
            }
            // The full-size bitmap passes through unchanged so onResult can install it as the
            // working image.
            return bitmaps[1];
        }

        /**
         * Puts the full bitmap into all three image layers and both bitmap fields, then shows the
         * filter list with the unfiltered entry selected.
         */
        protected void onResult(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            EditActivity.this.filteredBitmap = bitmap;
            EditActivity.this.mainBitmap = bitmap;
            EditActivity.this.originalImage.setImageBitmap(bitmap);
            EditActivity.this.filterImage.setImageBitmap(bitmap);
            EditActivity.this.mainImage.setImageBitmap(bitmap);
            this.dialog.dismiss();
            EditActivity.this.filterAdapter.setItems(EditActivity.this.filterItems);
            // Makes visible again the container that onPreExecute hid; the filter list reappears
            // through showFilterPanel.
            EditActivity.this.containerLayout.setVisibility(View.VISIBLE);
            EditActivity.this.seekbarLayout.setVisibility(View.GONE);
            EditActivity.this.showFilterPanel();
            EditActivity.this.filterAdapter.setSelectedPosition(0);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return this.loadFilters((Bitmap[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.onResult((Bitmap)result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            EditActivity.this.containerLayout.setVisibility(View.INVISIBLE);
            EditActivity.this.filterList.setVisibility(View.INVISIBLE);
            // The dialog cannot be cancelled, so the user cannot act until onResult dismisses it.
            this.dialog = new ProgressDialog(this.context);
            this.dialog.setCancelable(false);
            this.dialog.setMessage("Loading...");
            this.dialog.show();
        }

    }

    /**
     * Reads the edit type from "type_edit" and the new value from "send_process". An unknown type,
     * including the -1 default, changes no field but still reruns applyFilters.
     */
    class ProcessReceiver
    extends BroadcastReceiver {
        ProcessReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("type_edit", -1);
            int value = intent.getIntExtra("send_process", 0);
            switch (type) {
                case 1: {
                    EditActivity.this.exposureValue = value;
                    break;
                }
                case 2: {
                    EditActivity.this.brightnessValue = value;
                    break;
                }
                case 3: {
                    EditActivity.this.contrastValue = value;
                    break;
                }
                case 4: {
                    EditActivity.this.saturationValue = value;
                    break;
                }
                case 5: {
                    EditActivity.this.sharpnessValue = value;
                    break;
                }
                case 6: {
                    EditActivity.this.vignetteValue = value;
                    break;
                }
                case 7: {
                    EditActivity.this.blendAlpha = value;
                    break;
                }
                case 8: {
                    EditActivity.this.overlayAlpha = value;
                    // Overlay opacity goes straight to the overlay view rather than through the
                    // filter chain.
                    EditActivity.this.overlayImage.setAlpha(EditActivity.this.overlayAlpha);
                    break;
                }
                case 9: {
                    EditActivity.this.temperatureValue = value;
                    break;
                }
                case 10: {
                    EditActivity.this.highlightValue = value;
                    break;
                }
                default:
                    break;
            }
            // Every value change rebuilds the whole chain from filteredBitmap, so adjustments
            // never stack on an earlier adjusted result.
            EditActivity.this.applyFilters();
        }
    }

    /**
     * Sets the blend texture used by applyFilters; an empty path turns the blend step off.
     */
    class ScratchReceiver
    extends BroadcastReceiver {
        ScratchReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String path = intent.getStringExtra("scratch_path");
            int position = intent.getIntExtra("scratch_position", -1);
            EditActivity.this.scratchPath = path;
            EditActivity.this.scratchPosition = position;
            EditActivity.this.applyFilters();
        }
    }

    /**
     * Asks the media scanner to index the new file so gallery apps can list it.
     */
    private void scanMediaFile(Context context, String path) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a folder under external Pictures. The file
     * name comes from the current time down to the second, so a second save within the same second
     * deletes and replaces the first file.
     */
    private void saveBitmap(Bitmap bitmap) {
        final String folderPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/iGallery/";
        File folder = new File(folderPath);
        // A folder that cannot be created is only logged; the stream opened below then fails and
        // the catch block reports the failure.
        if (!folder.exists() && !folder.mkdirs()) {
            Log.e("bc", "create folder fail");
        }
        String fileName = "IMG" + new SimpleDateFormat("_HH_mm_ss_dd_MM_yyyy").format(new Date());
        File file = new File(folderPath, fileName + ".jpg");
        if (file.exists() && !file.delete()) {
            Log.e("bc", "delete file fail");
        }
        try {
            OutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            this.scanMediaFile(this, file.getPath());
            // After 100 ms on the main thread it closes the progress dialog, shows the saved
            // message and sets RESULT_OK for the calling activity.
            new Handler().postDelayed(new Runnable(){

                @Override
                public void run() {
                    EditActivity.this.savingDialog.dismiss();
                    Toast.makeText(AppContext.context, AppContext.context.getString(R.string.saved), Toast.LENGTH_SHORT).show();
                    new Intent().putExtra("path", folderPath);
                    EditActivity.this.setResult(RESULT_OK);
                }
            }, 100L);
            outputStream.flush();
            outputStream.close();
        }
        catch (Exception exception) {
            exception.printStackTrace();
            this.savingDialog.dismiss();
            Toast.makeText(AppContext.context, AppContext.context.getString(R.string.not_saved), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows either the crop controls or the editing controls, never both.
     */
    private void showCropLayout(boolean crop) {
        this.editModeLayout.setVisibility(crop ? View.GONE : View.VISIBLE);
        this.cropLayout.setVisibility(crop ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets every adjustment to the same defaults as resetFilters, then builds a square preview
     * thumbnail, sizes the container to the image's aspect ratio and starts FilterLoadTask.
     */
    private void loadImage(final Bitmap bitmap) {
        this.exposureValue = 50;
        this.brightnessValue = 50;
        this.contrastValue = 50;
        this.saturationValue = 100;
        this.sharpnessValue = 50;
        this.vignetteValue = 0;
        this.blendAlpha = 100;
        this.scratchPath = "";
        this.scratchPosition = -1;
        this.overlayAlpha = 150;
        this.overlayPath = "";
        this.overlayPosition = -1;
        this.temperatureValue = 30;
        this.highlightValue = 0;
        this.overlayImage.setImageBitmap(null);
        this.overlayImage.setAlpha(this.overlayAlpha);
        this.mainBitmap = bitmap;
        // Square centre crop of a downscaled copy, used as the filter thumbnail.
        int scale = (bitmap.getWidth() > bitmap.getHeight() ? bitmap.getHeight() : bitmap.getWidth()) / 160;
        Bitmap scaled;
        Bitmap thumbnail;
        // When the shorter side is below 160 the scale is 0, so this branch avoids dividing by
        // zero and crops a full-size copy instead.
        if (scale != 0) {
            scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / scale, bitmap.getHeight() / scale, false);
            if (scaled.getWidth() < scaled.getHeight()) {
                thumbnail = Bitmap.createBitmap(scaled, 0, scaled.getHeight() / 2 - scaled.getWidth() / 2, scaled.getWidth(), scaled.getWidth());
            } else {
                thumbnail = Bitmap.createBitmap(scaled, scaled.getWidth() / 2 - scaled.getHeight() / 2, 0, scaled.getHeight(), scaled.getHeight());
            }
        } else {
            scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
            if (scaled.getWidth() < scaled.getHeight()) {
                thumbnail = Bitmap.createBitmap(scaled, 0, scaled.getHeight() / 2 - scaled.getWidth() / 2, scaled.getWidth(), scaled.getWidth());
            } else {
                thumbnail = Bitmap.createBitmap(scaled, scaled.getWidth() / 2 - scaled.getHeight() / 2, 0, scaled.getHeight(), scaled.getHeight());
            }
        }
        // Landscape or square images fill the screen width; e.g. on a 1080 px wide screen,
        // 4000x3000 gives a 1080x810 container.
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            this.containerParams.width = this.getResources().getDisplayMetrics().widthPixels;
            this.containerParams.height = this.getResources().getDisplayMetrics().widthPixels * bitmap.getHeight() / bitmap.getWidth();
            this.containerLayout.setLayoutParams(this.containerParams);
        } else {
            // Portrait images wait until heightLayout has been laid out and then fit its height;
            // e.g. a height of 1200 with a 3000x4000 image gives a width of 900.
            this.heightLayout.post(new Runnable(){

                @Override
                public void run() {
                    EditActivity.this.containerParams.height = EditActivity.this.heightLayout.getHeight();
                    EditActivity.this.containerParams.width = EditActivity.this.heightLayout.getHeight() * bitmap.getWidth() / bitmap.getHeight();
                    EditActivity.this.containerLayout.setLayoutParams(EditActivity.this.containerParams);
                }
            });
        }
        // The order thumbnail first, full bitmap second matches the indexes that loadFilters
        // reads.
        new FilterLoadTask(this).execute(new Bitmap[]{thumbnail, bitmap});
    }

    /**
     * Shows the active crop mode's label in white and the other in grey.
     */
    private void updateCropTabs(boolean free) {
        int selectedColor = Color.parseColor("#ffffff");
        int normalColor = Color.parseColor("#cecece");
        this.freeModeView.setTextColor(free ? selectedColor : normalColor);
        this.fitModeView.setTextColor(free ? normalColor : selectedColor);
    }

    /**
     * Must run after setContentView, since every lookup here depends on that layout. It also
     * creates the receivers and intent filters that onStart registers.
     */
    private void initViews() {
        this.scratchReceiver = new ScratchReceiver();
        this.scratchIntentFilter = new IntentFilter("broadcast_send_scratch");
        this.processReceiver = new ProcessReceiver();
        this.processIntentFilter = new IntentFilter("broardcast_send_process");
        this.overlayReceiver = new OverlayReceiver();
        this.overlayIntentFilter = new IntentFilter("broadcast_send_overlay");
        this.adjustFragment = new AdjustFragment();
        this.fragmentArgs = new Bundle();
        // The static context points at this activity; toasts, dialogs and permission calls in this
        // class go through it.
        AppContext.context = this;
        this.filterList = (RecyclerView)this.findViewById(R.id.rcvFilter);
        this.filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.filterAdapter = new FilterAdapter(this, this);
        this.filterList.setAdapter(this.filterAdapter);
        this.highlightView = (ImageView)this.findViewById(R.id.imgHighlight);
        this.temperatureView = (ImageView)this.findViewById(R.id.imgTemperature);
        this.cleanView = (ImageView)this.findViewById(R.id.imgClean);
        this.overlayImage = (ImageView)this.findViewById(R.id.imgMainOverlay);
        this.overlayView = (ImageView)this.findViewById(R.id.imgOverlay);
        this.shareView = (ImageView)this.findViewById(R.id.imgShare);
        this.policyView = (ImageView)this.findViewById(R.id.imgPolicy);
        this.settingLayout = (LinearLayout)this.findViewById(R.id.layoutSetting);
        this.seekBar = (SeekBar)this.findViewById(R.id.seekBar);
        this.heightLayout = (RelativeLayout)this.findViewById(R.id.layoutGetHeight);
        this.filterProcessor = new FilterProcessor(this);
        this.originalImage = (ImageView)this.findViewById(R.id.imgOriginal);
        this.filterImage = (ImageView)this.findViewById(R.id.imgBitmapFilter);
        this.cameraView = (ImageView)this.findViewById(R.id.imgCamera);
        this.galleryView = (ImageView)this.findViewById(R.id.imgGallery);
        this.saveView = (TextView)this.findViewById(R.id.tvSave);
        this.filterView = (ImageView)this.findViewById(R.id.imgFilter);
        this.editView = (ImageView)this.findViewById(R.id.imgEdit);
        this.mainImage = (ImageView)this.findViewById(R.id.imgShow);
        this.drawingLayout = (RelativeLayout)this.findViewById(R.id.rltGetBitMap);
        this.containerLayout = (RelativeLayout)this.findViewById(R.id.containar);
        this.containerParams = (RelativeLayout.LayoutParams)this.containerLayout.getLayoutParams();
        this.exposureView = (ImageView)this.findViewById(R.id.imgExposure);
        this.brightnessView = (ImageView)this.findViewById(R.id.imgBrightness);
        this.contrastView = (ImageView)this.findViewById(R.id.imgContrast);
        this.saturationView = (ImageView)this.findViewById(R.id.imgSaturation);
        this.sharpenView = (ImageView)this.findViewById(R.id.imgSharpen);
        this.vignetteView = (ImageView)this.findViewById(R.id.imgVignette);
        this.blendView = (ImageView)this.findViewById(R.id.imgBlend);
        this.settingView = (ImageView)this.findViewById(R.id.imgSetting);
        this.seekbarLayout = (LinearLayout)this.findViewById(R.id.layoutSeekbar);
        this.hideSeekbarView = (ImageView)this.findViewById(R.id.imgHideSeekbar);
        this.editLayout = (LinearLayout)this.findViewById(R.id.layoutEdit);
        this.cropImageView = (CropImageView)this.findViewById(R.id.cropImageView);
        this.rotateLeftView = (ImageView)this.findViewById(R.id.iv_rl);
        this.rotateRightView = (ImageView)this.findViewById(R.id.iv_rr);
        this.closeButton = (Button)this.findViewById(R.id.btn_close);
        this.nextButton = (Button)this.findViewById(R.id.btn_next);
        this.freeModeView = (TextView)this.findViewById(R.id.tv_free);
        this.fitModeView = (TextView)this.findViewById(R.id.tv_fit);
        this.cropLayout = (LinearLayout)this.findViewById(R.id.ll_crop);
        this.editModeLayout = (LinearLayout)this.findViewById(R.id.ll_edit);
        this.highlightView.setOnClickListener(this);
        this.temperatureView.setOnClickListener(this);
        this.cleanView.setOnClickListener(this);
        this.overlayView.setOnClickListener(this);
        this.settingView.setOnClickListener(this);
        this.hideSeekbarView.setOnClickListener(this);
        this.cameraView.setOnClickListener(this);
        this.galleryView.setOnClickListener(this);
        this.saveView.setOnClickListener(this);
        this.filterView.setOnClickListener(this);
        this.editView.setOnClickListener(this);
        this.exposureView.setOnClickListener(this);
        this.brightnessView.setOnClickListener(this);
        this.contrastView.setOnClickListener(this);
        this.saturationView.setOnClickListener(this);
        this.sharpenView.setOnClickListener(this);
        this.vignetteView.setOnClickListener(this);
        this.blendView.setOnClickListener(this);
        this.shareView.setOnClickListener(this);
        this.policyView.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.rotateRightView.setOnClickListener(this);
        this.rotateLeftView.setOnClickListener(this);
        this.fitModeView.setOnClickListener(this);
        this.freeModeView.setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.heightLayout.setOnTouchListener(this.previewTouchListener);
        // The default result is cancelled; only a successful save switches it to RESULT_OK.
        this.setResult(RESULT_CANCELED);
    }

    /**
     * Restores the defaults and clears the overlay, like loadImage, but keeps the current working
     * image. It puts that image back into every layer and selects the unfiltered preset.
     */
    private void resetFilters() {
        this.exposureValue = 50;
        this.brightnessValue = 50;
        this.contrastValue = 50;
        this.saturationValue = 100;
        this.sharpnessValue = 50;
        this.vignetteValue = 0;
        this.blendAlpha = 100;
        this.scratchPath = "";
        this.scratchPosition = -1;
        this.overlayAlpha = 150;
        this.overlayPath = "";
        this.overlayPosition = -1;
        this.temperatureValue = 30;
        this.highlightValue = 0;
        this.overlayImage.setImageBitmap(null);
        this.overlayImage.setAlpha(this.overlayAlpha);
        this.filteredBitmap = this.mainBitmap;
        this.originalImage.setImageBitmap(this.filteredBitmap);
        this.originalImage.setImageBitmap(this.mainBitmap);
        this.filterImage.setImageBitmap(this.mainBitmap);
        this.mainImage.setImageBitmap(this.mainBitmap);
        this.filterProcessor.reset();
        this.filterAdapter.setSelectedPosition(0);
    }

    /**
     * Saves only when write permission is already granted; otherwise checkStoragePermission asks
     * for it, and the user has to tap save again.
     */
    private void saveImage() {
        if (this.checkStoragePermission()) {
            this.savingDialog = new ProgressDialog(AppContext.context);
            this.savingDialog.setMessage("Saving...");
            this.savingDialog.show();
            // The drawing-cache refresh does not feed the saved image; the bitmap written is
            // whatever filterProcessor.process returns for mainBitmap.
            this.containerLayout.destroyDrawingCache();
            this.containerLayout.setDrawingCacheEnabled(true);
            this.saveBitmap(this.filterProcessor.process(this.mainBitmap));
        }
    }

    /**
     * A black background marks the active tab. Opening the edit panel also hides the preset list,
     * the settings panel and the opacity seek bar.
     */
    private void showEditPanel() {
        this.editView.setBackgroundColor(Color.BLACK);
        this.filterView.setBackgroundColor(Color.TRANSPARENT);
        this.filterList.setVisibility(View.GONE);
        this.editLayout.setVisibility(View.VISIBLE);
        this.settingLayout.setVisibility(View.GONE);
        this.seekbarLayout.setVisibility(View.GONE);
    }

    private void showSettingPanel() {
        this.editView.setBackgroundColor(Color.TRANSPARENT);
        this.filterView.setBackgroundColor(Color.TRANSPARENT);
        this.filterList.setVisibility(View.GONE);
        this.editLayout.setVisibility(View.GONE);
        this.settingLayout.setVisibility(View.VISIBLE);
        this.seekbarLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike the other panels this one leaves the seek bar visibility alone, and it scrolls the
     * list so the selected preset is on screen.
     */
    private void showFilterPanel() {
        this.filterView.setBackgroundColor(Color.BLACK);
        this.editView.setBackgroundColor(Color.TRANSPARENT);
        this.filterList.setVisibility(View.VISIBLE);
        this.editLayout.setVisibility(View.GONE);
        this.settingLayout.setVisibility(View.GONE);
        this.filterList.scrollToPosition(this.filterAdapter.getSelectedPosition());
    }

    /**
     * Request code 0 is the gallery branch in onActivityResult.
     */
    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 0);
    }

    /**
     * Request code 1 is the camera branch. The output file's URI is kept in cameraUri because
     * onActivityResult reads the photo from there rather than from the result intent.
     */
    private void captureImage() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        File file = new File(Environment.getExternalStorageDirectory(), "Pic.jpg");
        intent.putExtra("output", Uri.fromFile(file));
        this.cameraUri = Uri.fromFile(file);
        this.startActivityForResult(intent, 1);
    }

    /**
     * Builds a chain that holds only the non-default adjustments, in a fixed order. Example
     * mappings: brightness 75 gives 0.25; contrast 80 gives 1.3; saturation 150 gives 1.5;
     * sharpness 100 gives 1.0 and 0 gives -1.0.
     */
    private void applyFilters() {
        this.advancedFilterChain = new AdvancedFilterChain();
        if (this.brightnessValue != 50) {
            this.advancedFilterChain.add(new BrightnessFilter(this.brightnessValue / 100.0f - 0.5f));
        }
        if (this.contrastValue != 50) {
            this.advancedFilterChain.add(new ContrastFilter(this.contrastValue / 100.0f + 0.5f));
        }
        if (this.exposureValue != 50) {
            this.advancedFilterChain.add(new ExposureFilter(this.exposureValue / 100.0f - 0.5f));
        }
        if (this.saturationValue != 100) {
            this.advancedFilterChain.add(new SaturationFilter(this.saturationValue / 100.0f));
        }
        if (this.sharpnessValue != 50) {
            this.advancedFilterChain.add(new SharpenFilter(this.sharpnessValue / 50.0f - 1.0f));
        }
        if (this.vignetteValue != 0) {
            // The spotlight is centred and black with an outer edge of 0.75. Its inner edge
            // shrinks with the value: 40 gives 0.75 - 0.3 = 0.45, and 100 gives 0.0.
            this.advancedFilterChain.add(new SpotlightFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.75f - this.vignetteValue * 75.0f / 10000.0f, 0.75f));
        }
        if (!this.scratchPath.equals("")) {
            // The texture is redrawn into a new ARGB bitmap at reduced opacity; e.g. a blend value
            // of 60 becomes paint alpha 60 * 255 / 100 = 153.
            Bitmap bitmap = ShareUtil.loadBitmap(this, this.scratchPath);
            Bitmap blended = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(blended);
            Paint paint = new Paint();
            paint.setAlpha(this.blendAlpha * 255 / 100);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            BitmapOverlayFilter bitmapOverlayFilter = new BitmapOverlayFilter();
            bitmapOverlayFilter.setBitmap(blended);
            this.advancedFilterChain.add(bitmapOverlayFilter);
        }
        if (this.temperatureValue != 30) {
            // Example: temperature 50 gives 50 * 100 + 2000 = 7000.
            this.advancedFilterChain.add(new TemperatureFilter(this.temperatureValue * 100.0f + 2000.0f, 0.0f));
        }
        if (this.highlightValue != 0) {
            // Example: highlight 40 gives 1.0 - 0.4 = 0.6 as the second argument.
            this.advancedFilterChain.add(new HighlightFilter(0.0f, 1.0f - this.highlightValue / 100.0f));
        }
        // With an empty chain the processor is bypassed and the base snapshot is shown as it is.
        if (this.advancedFilterChain.size() > 0) {
            this.filterProcessor.reset();
            this.filterProcessor.setBitmap(this.filteredBitmap);
            this.filterProcessor.applyChain(this.advancedFilterChain);
            this.mainImage.setImageBitmap(this.filterProcessor.getResult());
        } else {
            this.mainImage.setImageBitmap(this.filteredBitmap);
        }
    }

    @Override
    public void onSeekbarVisible(int position) {
        this.seekbarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFilterSelected(int position, FilterItem filterItem) {
        this.seekbarLayout.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        this.currentFilter = FilterFactory.create(filterItem.getType(), this);
        this.filterProcessor.reset();
        this.filterProcessor.setBitmap(this.mainBitmap);
        this.filterProcessor.addFilter(this.currentFilter);
        this.filterImage.setImageBitmap(this.filterProcessor.getResult());
        this.drawingLayout.destroyDrawingCache();
        this.drawingLayout.setDrawingCacheEnabled(true);
        this.filteredBitmap = this.drawingLayout.getDrawingCache();
        this.applyFilters();
    }

    /**
     * Returns true when write permission is granted or the device is below API 23. Otherwise it
     * shows an explanation dialog, built once and reused, or requests the permission directly, and
     * returns false. Request code 124 is matched in onRequestPermissionsResult.
     */
    public boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(AppContext.context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)AppContext.context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                if (this.permissionDialog == null) {
                    this.permissionDialog = new AlertDialog.Builder(AppContext.context).setTitle(R.string.title_storage_permission).setMessage(R.string.text_storage_permission).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            ActivityCompat.requestPermissions((Activity)AppContext.context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 124);
                        }
                    }).setNeutralButton(R.string.exit, new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            EditActivity.this.finish();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }).create();
                }
                if (!this.permissionDialog.isShowing()) {
                    this.permissionDialog.show();
                }
            } else {
                ActivityCompat.requestPermissions((Activity)AppContext.context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 124);
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only successful results are handled: code 0 reads the URI from the gallery intent, and
        // code 1 uses the URI stored by captureImage.
        if (resultCode == RESULT_OK) {
            com.bumptech.glide.BitmapTypeRequest<Uri> request;
            com.bumptech.glide.request.RequestListener<Uri, Bitmap> listener;
            if (requestCode == 0 && intent != null) {
                Uri uri = intent.getData();
                if (uri == null) {
                    return;
                }
                try {
                    // The signature is built from the file's modification time, so a changed file
                    // is not served from Glide's cache. The listener returns true, which tells
                    // Glide it has handled the bitmap, and loadImage fills the image views itself.
                    Glide.with(this).load(uri).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).signature(new com.bumptech.glide.signature.StringSignature(String.valueOf(new File(uri.getPath()).lastModified()))).listener(new com.bumptech.glide.request.RequestListener<Uri, Bitmap>(){

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Uri uri, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            EditActivity.this.loadImage(bitmap);
                            return true;
                        }

                        @Override
                        public boolean onException(Exception exception, Uri uri, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }
                    }).into(this.originalImage);
                    return;
                }
                catch (Exception exception) {
                    // If building the cached request throws, a plain request without cache
                    // settings is prepared and started after the branches.
                    request = Glide.with(this).load(uri).asBitmap();
                    listener = new com.bumptech.glide.request.RequestListener<Uri, Bitmap>(){

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Uri uri, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            EditActivity.this.loadImage(bitmap);
                            return true;
                        }

                        @Override
                        public boolean onException(Exception exception, Uri uri, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }
                    };
                }
            } else {
                if (requestCode != 1) {
                    return;
                }
                Uri uri = this.cameraUri;
                if (uri == null) {
                    return;
                }
                try {
                    Glide.with(this).load(uri).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).signature(new com.bumptech.glide.signature.StringSignature(String.valueOf(new File(uri.getPath()).lastModified()))).listener(new com.bumptech.glide.request.RequestListener<Uri, Bitmap>(){

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Uri uri, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            EditActivity.this.loadImage(bitmap);
                            return true;
                        }

                        @Override
                        public boolean onException(Exception exception, Uri uri, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }
                    }).into(this.originalImage);
                    return;
                }
                catch (Exception exception) {
                    request = Glide.with(this).load(uri).asBitmap();
                    listener = new com.bumptech.glide.request.RequestListener<Uri, Bitmap>(){

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Uri uri, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            EditActivity.this.loadImage(bitmap);
                            return true;
                        }

                        @Override
                        public boolean onException(Exception exception, Uri uri, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }
                    };
                }
            }
            // Starts the plain request from whichever catch block ran; when the cached request
            // succeeded the method has already returned.
            request.listener(listener).into(this.originalImage);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on view identity. Each adjustment button opens AdjustFragment with its edit type
     * and current value.
     */
    @Override
    public void onClick(View view) {
        if (view == this.cameraView) {
            this.captureImage();
        } else if (view == this.galleryView) {
            this.pickImage();
        } else if (view == this.saveView) {
            this.saveImage();
        } else if (view == this.filterView) {
            this.showFilterPanel();
        } else if (view == this.editView) {
            this.showEditPanel();
        } else if (view == this.hideSeekbarView) {
            this.seekbarLayout.setVisibility(View.GONE);
        } else if (view == this.exposureView) {
            this.showEditFragment(1, this.exposureValue);
        } else if (view == this.brightnessView) {
            this.showEditFragment(2, this.brightnessValue);
        } else if (view == this.contrastView) {
            this.showEditFragment(3, this.contrastValue);
        } else if (view == this.saturationView) {
            this.showEditFragment(4, this.saturationValue);
        } else if (view == this.sharpenView) {
            this.showEditFragment(5, this.sharpnessValue);
        } else if (view == this.vignetteView) {
            this.showEditFragment(6, this.vignetteValue);
        } else if (view == this.blendView) {
            this.showEditFragment(7, this.blendAlpha);
        } else if (view == this.overlayView) {
            this.showEditFragment(8, this.overlayAlpha);
        } else if (view == this.temperatureView) {
            this.showEditFragment(9, this.temperatureValue);
        } else if (view == this.highlightView) {
            this.showEditFragment(10, this.highlightValue);
        } else if (view == this.settingView) {
            this.showSettingPanel();
        } else if (view == this.shareView) {
            ShareUtil.shareText(this, this.getString(R.string.app_name) + " is the easiest photo editor and photo filter app.\nEnjoy with " + this.getString(R.string.app_name) + "\nNOW!\nhttps://play.google.com/store/apps/details?id=" + this.getApplicationContext().getPackageName());
        } else if (view == this.policyView) {
            return;
        } else if (view == this.cleanView) {
            this.resetFilters();
        } else if (view == this.rotateLeftView) {
            this.cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
        } else if (view == this.rotateRightView) {
            this.cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
        } else if (view == this.closeButton) {
            this.onBackPressed();
        } else if (view == this.nextButton) {
            // The cropped bitmap becomes the working image. loadImage then resets the adjustments
            // and rebuilds the previews, and the screen switches from crop controls to edit
            // controls.
            Bitmap croppedBitmap = this.cropImageView.getCroppedBitmap();
            this.mainBitmap = croppedBitmap;
            this.filteredBitmap = croppedBitmap;
            this.filterProcessor.setBitmap(this.mainBitmap);
            this.loadImage(croppedBitmap);
            this.overlayImage.setAlpha(150);
            this.showCropLayout(false);
        } else if (view == this.fitModeView) {
            this.cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
            this.updateCropTabs(false);
        } else if (view == this.freeModeView) {
            this.cropImageView.setCropMode(CropImageView.CropMode.FREE);
            this.updateCropTabs(true);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_edit);
        this.initViews();
        this.filterView.setBackgroundColor(Color.BLACK);
        this.imagePath = this.getIntent().getStringExtra("path");
        this.cropImageView.setCropMode(CropImageView.CropMode.FREE);
        this.updateCropTabs(true);
        this.showCropLayout(true);
        try {
            Glide.with(AppContext.context).load(this.imagePath).asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).signature(new com.bumptech.glide.signature.StringSignature(String.valueOf(new File(this.imagePath).lastModified()))).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(){

                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                    EditActivity.this.cropImageView.setImageBitmap(bitmap);
                }
            });
        }
        catch (Exception exception) {
            Glide.with(AppContext.context).load(this.imagePath).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(){

                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
                    EditActivity.this.cropImageView.setImageBitmap(bitmap);
                }
            });
        }
        // Sets up the ad manager with the app and unit ids from resources.
        AdManager.setup(this.getResources().getString(R.string.app_id), this.getResources().getString(R.string.unit_id_full), this, 1, 3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 124) {
            if (ContextCompat.checkSelfPermission(AppContext.context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(AppContext.context, "Permission allowed", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(AppContext.context, "Permission deny", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * From API 33 a registration flag is required. RECEIVER_NOT_EXPORTED means only broadcasts
     * from this app reach the receiver.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.registerAppReceiver(this.processReceiver, this.processIntentFilter);
        this.registerAppReceiver(this.scratchReceiver, this.scratchIntentFilter);
        this.registerAppReceiver(this.overlayReceiver, this.overlayIntentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.unregisterReceiver(this.processReceiver);
        this.unregisterReceiver(this.scratchReceiver);
        this.unregisterReceiver(this.overlayReceiver);
    }

}
