/*
 * Builds the list of video albums on a background thread and hands it to a listener on the main
 * thread. doInBackground calls loadAlbums, which reads one MediaStore row per video bucket, newest
 * first. For each named bucket it runs two more queries: firstVideoPath for the thumbnail path and
 * countVideos for the item count. onPostExecute passes the finished list through deliver to
 * AlbumListener.onAlbumsLoaded. The activity supplies the ContentResolver for every query, so it
 * must stay usable while the task runs.
 */
package com.bravotia.gallery.android.loader;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.bravotia.gallery.android.model.Album;

import java.util.ArrayList;

public class AlbumLoader extends AsyncTask {

    private Activity activity;
    private AlbumListener listener;

    protected void onPreExecute() {
        super.onPreExecute();
    }

    public interface AlbumListener {
        void onAlbumsLoaded(ArrayList<Album> albums);
    }

    public AlbumLoader(Activity activity, AlbumListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Counts the bucket's videos by querying every row whose BUCKET_DISPLAY_NAME equals bucket and
     * reading getCount; the DATE_TAKEN ordering does not change the count. An exception thrown
     * during the query is printed and yields 0, the same result as an empty bucket.
     */
    private int countVideos(String bucket) {
        try {
            String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            Cursor totalCursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, new String[]{bucket}, MediaStore.Video.Media.DATE_TAKEN + " DESC");

            assert totalCursor != null;
            if (totalCursor.getCount() > 0) {
                int count = totalCursor.getCount();
                totalCursor.close();
                return count;
            } else {
                totalCursor.close();
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the DATA path of the bucket's newest video by DATE_TAKEN, because the loop reads
     * only the first row and then breaks. An empty bucket leaves the result as the empty string.
     */
    private String firstVideoPath(String bucketName) {
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA};
        String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
        String[] selectionArgs = {bucketName + ""};
        Cursor videoCursor = activity.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");

        String path = "";
        while (videoCursor.moveToNext()) {
            path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
            break;
        }
        return path;
    }

    /**
     * Each album's thumbnail and count are looked up by display name rather than bucket id. Two
     * buckets sharing one name therefore get the same thumbnail and a count covering both.
     */
    protected ArrayList<Album> loadAlbums(Void... params) {

        ArrayList<Album> albumList = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA};
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // The selection smuggles a GROUP BY clause in so each bucket comes back once
        final Cursor mCursor = activity.getContentResolver().query(videoUri, projection, "1) GROUP BY 1,(2", null, "MAX(" + MediaStore.Video.Media.DATE_TAKEN + ") DESC");

        assert mCursor != null;
        if (mCursor.moveToFirst()) {
            String bucketName;
            String dateTaken;
            String path;
            long bucketId;

            int bucketNameColumn = mCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int dateTakenColumn = mCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
            int dataNameColumn = mCursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int bucketIdColumn = mCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);

            do {
                bucketName = mCursor.getString(bucketNameColumn);
                dateTaken = mCursor.getString(dateTakenColumn);
                path = mCursor.getString(dataNameColumn);
                bucketId = mCursor.getInt(bucketIdColumn);

                // Rows whose bucket name is null or empty are skipped and produce no Album.
                if (bucketName != null && bucketName.length() > 0) {
                    Album album = new Album();
                    album.setBucketId(bucketId);
                    album.setName(bucketName);
                    album.setDateTaken(dateTaken);
                    album.setPath(path);
                    album.setThumbnailPath(firstVideoPath(bucketName));
                    album.setCount(countVideos(bucketName));
                    // Every loaded album starts out selected.
                    album.setSelected(true);
                    albumList.add(album);
                }
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return albumList;
    }

    protected void deliver(ArrayList<Album> albums) {
        listener.onAlbumsLoaded(albums);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on a worker thread; any arguments passed to execute are ignored.
        return loadAlbums();
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread, so the listener may touch views directly.
        deliver((ArrayList<Album>) result);
    }
}
