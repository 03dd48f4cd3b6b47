package com.bravotia.gallery.android.loader;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.bravotia.gallery.android.model.Album;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Builds one Album per image bucket, ordered by each bucket's latest DATE_TAKEN: the image twin of
 * {@link AlbumLoader}. The list goes to the listener on the main thread.
 */
public class LoadMediaStoreAlbumsTask extends AsyncTask<Void, Void, ArrayList<Album>> {

    private Activity activity;
    private LoadMediaStoreAlbumsListener listener;

    public interface LoadMediaStoreAlbumsListener {
        void onAlbumsLoaded(ArrayList<Album> albums);
    }

    public LoadMediaStoreAlbumsTask(Activity activity, LoadMediaStoreAlbumsListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected ArrayList<Album> doInBackground(Void... params) {
        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        // Newest first, so the first row of a bucket gives its date and thumbnail.
        LinkedHashMap<Long, Album> albums = new LinkedHashMap<>();
        while (cursor != null && cursor.moveToNext()) {
            String bucketName = cursor.getString(1);
            // Rows with a null or empty bucket name are dropped, as in AlbumLoader.
            if (bucketName == null || bucketName.length() == 0) {
                continue;
            }
            Album album = albums.get(cursor.getLong(0));
            if (album == null) {
                album = new Album();
                album.setBucketId(cursor.getLong(0));
                album.setName(bucketName);
                album.setDateTaken(cursor.getString(2));
                album.setPath(cursor.getString(3));
                album.setThumbnailPath(cursor.getString(3));
                albums.put(cursor.getLong(0), album);
            }
            album.setCount(album.getCount() + 1);
        }
        if (cursor != null) {
            cursor.close();
        }
        return new ArrayList<>(albums.values());
    }

    @Override
    protected void onPostExecute(ArrayList<Album> albums) {
        listener.onAlbumsLoaded(albums);
    }
}
