package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Stands in for the device's media store (authority "media"), which the host does not have.
 * Each query scans external storage for image and video files into an in-memory table, so files
 * written, copied or deleted since are seen, and answers the images, video and files URIs from it.
 * The selection goes inside parentheses as with the platform's query builder. Deleting removes the
 * matching rows and their files. The scanner's call {@code scan_file}, which Android makes for a
 * {@code file:} output URI, answers the file's content URI. Register it with
 * {@code Robolectric.setupContentProvider(MediaStoreProvider.class, "media")}.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final int IMAGE = 1;
    private static final int VIDEO = 3;

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " bucket_id INTEGER, bucket_display_name TEXT, datetaken INTEGER, date_added INTEGER,"
                + " width INTEGER, height INTEGER, _size INTEGER, mime_type TEXT, media_type INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan();
        Cursor cursor = builder(uri).query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Read now: a cursor reads its rows lazily, and another thread's query refills the table
        cursor.getCount();
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = query(uri, new String[]{"_id", "_data"}, selection, selectionArgs, null);
        int count = 0;
        while (cursor.moveToNext()) {
            new File(cursor.getString(1)).delete();
            count += db.delete("files", "_id = ?", new String[]{cursor.getString(0)});
        }
        cursor.close();
        return count;
    }

    /** Scans for the file at path arg and answers its content URI as {@link Intent#EXTRA_STREAM}. */
    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return super.call(method, arg, extras);
        }
        scan();
        Bundle out = new Bundle();
        try (Cursor cursor = db.query("files", new String[]{"_id", "media_type"}, "_data = ?",
                new String[]{new File(arg).getAbsolutePath()}, null, null, null)) {
            if (cursor.moveToFirst()) {
                Uri table = cursor.getInt(1) == IMAGE ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(table, cursor.getLong(0)));
            }
        }
        return out;
    }

    private SQLiteQueryBuilder builder(Uri uri) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        String path = uri.getPath();
        if (path.contains("/images/")) {
            builder.appendWhere("media_type = " + IMAGE);
        } else if (path.contains("/video/")) {
            builder.appendWhere("media_type = " + VIDEO);
        }
        return builder;
    }

    /** Refills the table from the files now on external storage. */
    private void scan() {
        // Robolectric keeps the public folders (Pictures, DCIM) apart from the storage root.
        TreeMap<String, File> found = new TreeMap<>();
        collect(Environment.getExternalStorageDirectory(), found);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile(), found);
        db.delete("files", null, null);
        for (File file : found.values()) {
            String name = file.getName();
            String mime = mimeType(name);
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", name);
            values.put("title", name.substring(0, name.lastIndexOf('.')));
            File folder = file.getParentFile();
            values.put("bucket_id", folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            values.put("bucket_display_name", folder.getName());
            values.put("datetaken", file.lastModified());
            values.put("date_added", file.lastModified() / 1000);
            values.put("_size", file.length());
            values.put("mime_type", mime);
            if (mime.startsWith("image/")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (FileInputStream in = new FileInputStream(file)) {
                    BitmapFactory.decodeStream(in, null, options);
                } catch (IOException e) {
                    options.outWidth = options.outHeight = 0;
                }
                values.put("width", options.outWidth);
                values.put("height", options.outHeight);
                values.put("media_type", IMAGE);
            } else {
                values.put("media_type", VIDEO);
            }
            db.insert("files", null, values);
        }
    }

    private static void collect(File folder, TreeMap<String, File> found) {
        File[] files = folder == null ? null : folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                collect(files[i], found);
            } else if (mimeType(files[i].getName()) != null) {
                found.put(files[i].getAbsolutePath(), files[i]);
            }
        }
    }

    private static String mimeType(String name) {
        int dot = name.lastIndexOf('.');
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (dot < 1 ? "" : ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": case "gif": case "bmp": case "webp": return "image/" + ext;
            case "mp4": case "webm": return "video/" + ext;
            case "3gp": return "video/3gpp";
            case "mkv": return "video/x-matroska";
            default: return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the media store is filled by scanning");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media store is filled by scanning");
    }
}
