/*
 * Loads every photo or every video of one bucket, chosen by the videos flag, into MediaItem
 * objects on a background thread and returns them to a LoadCallback on the main thread.
 * doInBackground calls loadMedia, which picks queryVideos or queryImages. Both filter by the
 * bucket's display name and sort by DATE_TAKEN newest first. Each item is filled with path, size,
 * dimensions, title and separate date parts. onPostExecute passes the list through deliver to the
 * callback.
 */
package com.bravotia.gallery.android.loader;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.bravotia.gallery.android.model.MediaItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MediaListLoader extends AsyncTask {

    private boolean videos;
    private Activity activity;
    private LoadCallback callback;
    private ContentResolver resolver;
    private String bucketName;

    protected void onPreExecute() {}

    public MediaListLoader(Activity activity, String bucketName, boolean videos, LoadCallback callback) {
        this.activity = activity;
        this.bucketName = bucketName;
        this.callback = callback;
        this.resolver = activity.getContentResolver();
        this.videos = videos;
    }

    /**
     * Formats epoch milliseconds with this pattern in the default locale and time zone, creating a
     * new formatter on each call.
     */
    private String formatDate(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy - MM - dd - HH - mm - ss");
        return sdf.format(new Date(date));
    }

    /**
     * Builds one MediaItem per video in bucketName, in the cursor's newest-first order. Each item
     * is marked as a video and unselected.
     */
    private ArrayList<MediaItem> queryVideos() {
        ArrayList<MediaItem> items = new ArrayList<>();

        final String[] columns = {
                BaseColumns._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_ADDED};

        String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
        String[] selectionArgs = {bucketName + ""};
        Cursor cursor = activity.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");

        while (cursor.moveToNext()) {
            MediaItem item = new MediaItem();
            item.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
            // time stays 0 when DATE_TAKEN is null or not numeric, because Long.parseLong then
            // throws. In that case dateText and dayOfWeek stay unset, and the day, month and year
            // below are formatted from instant 0.
            long time = 0L;
            try {
                time = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)));
                Date date = new Date(time);
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
                item.setDateText(dateFormat.format(date));
                item.setDayOfWeek((String) android.text.format.DateFormat.format("EEEE", time));
            } catch (Exception e) {
                e.printStackTrace();
            }
            item.setWidth(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)));
            item.setHeight(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
            item.setSize(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
            item.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)));
            item.setSelected(false);
            item.setVideo(true);

            // Each date part is formatted separately in the default time zone. "dd" pads to two
            // digits, so the third day of a month gives "03"; "MMM" gives the short month name.
            String day = (String) android.text.format.DateFormat.format("dd", time);
            String monthString = (String) android.text.format.DateFormat.format("MMM", time);
            String year = (String) android.text.format.DateFormat.format("yyyy", time);
            char[] dateFormatOrder = android.text.format.DateFormat.getDateFormatOrder(activity);

            item.setDateFormatOrder(dateFormatOrder);
            item.setDay(day);
            item.setMonth(monthString);
            item.setYear(year);
            // DATE_ADDED is stored in seconds but Date expects milliseconds, hence the
            // multiplication by 1000: a stored 60 becomes 60000, one minute after the epoch. If
            // the cursor is closed, the value becomes an empty string and the column is not read.
            item.setDateAdded(cursor.isClosed() ? "" : formatDate(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) * 1000));
            items.add(item);
        }

        return items;
    }

    /**
     * Mirrors queryVideos over the images table, with the same bucket filter, newest-first order
     * and field mapping, except that video is set to false.
     */
    private ArrayList<MediaItem> queryImages() {
        ArrayList<MediaItem> items = new ArrayList<>();

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {BaseColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.DATE_ADDED};

        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
        String[] selectionArgs = {bucketName + ""};
        Cursor cursor = activity.managedQuery(uri, projection, selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        while (cursor.moveToNext()) {
            MediaItem item = new MediaItem();
            item.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
            // As in queryVideos, a missing or non-numeric DATE_TAKEN leaves time at 0, and the
            // date parts below are formatted from that.
            long time = 0L;
            try {
                time = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)));
                Date date = new Date(time);
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
                item.setDateText(dateFormat.format(date));
                item.setDayOfWeek((String) android.text.format.DateFormat.format("EEEE", time));
            } catch (Exception e) {
                e.printStackTrace();
            }

            item.setWidth(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH)));
            item.setHeight(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT)));
            item.setSize(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)));
            item.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE)));
            item.setSelected(false);
            item.setVideo(false);

            String day = (String) android.text.format.DateFormat.format("dd", time);
            String monthString = (String) android.text.format.DateFormat.format("MMM", time);
            String year = (String) android.text.format.DateFormat.format("yyyy", time);
            char[] dateFormatOrder = android.text.format.DateFormat.getDateFormatOrder(activity);
            item.setDateFormatOrder(dateFormatOrder);
            item.setDay(day);
            item.setMonth(monthString);
            item.setYear(year);

            item.setDateAdded(cursor.isClosed() ? "" : formatDate(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)) * 1000));
            items.add(item);
        }

        return items;
    }

    /**
     * Copies the chosen query's result into a new list; params are ignored.
     */
    protected ArrayList<MediaItem> loadMedia(Void... params) {
        ArrayList<MediaItem> items = new ArrayList<>();
        items.addAll(videos ? queryVideos() : queryImages());
        return items;
    }

    /**
     * Calls AsyncTask's own onPostExecute first, then hands the list to the callback on the main
     * thread.
     */
    protected void deliver(ArrayList<MediaItem> items) {
        super.onPostExecute(items);
        callback.onLoaded(items);
    }

    /**
     * Runs on a worker thread; any arguments passed to execute are not used.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return loadMedia();
    }

    /**
     * Runs on the main thread, which lets the callback update the UI.
     */
    @Override
    protected void onPostExecute(Object result) {
        deliver((ArrayList<MediaItem>) result);
    }

    public interface LoadCallback {
        void onLoaded(ArrayList<MediaItem> list);
    }
}
