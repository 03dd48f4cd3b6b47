package com.facebook;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.CRC32;

/**
 * Part of the Facebook SDK stand-in: the Graph API answered from a local folder. The folder named
 * by the system property gallery.online.dir holds facebook/, whose sub-folders are the user's
 * albums and whose image files are the photos. Ids are checksums of the paths below that folder,
 * times are the files' modification times and picture URLs are file URLs.
 */
public final class LocalGraph {

    private LocalGraph() {
    }

    /** The facebook folder, or null when there is none. */
    public static File root() {
        String dir = System.getProperty("gallery.online.dir");
        File root = dir == null ? null : new File(dir, "facebook");
        return root != null && root.isDirectory() ? root : null;
    }

    public static String idOf(File file) {
        File base = root().getParentFile();
        CRC32 crc = new CRC32();
        crc.update(file.getAbsolutePath().substring(base.getAbsolutePath().length() + 1).getBytes());
        return String.valueOf(crc.getValue());
    }

    static JSONObject answer(AccessToken token, String path, Bundle params) {
        try {
            File root = root();
            if (token == null || root == null) return error("Not signed in");
            String[] parts = path.replaceFirst("^/", "").split("/");
            String id = parts[0].equals("me") ? token.getUserId() : parts[0];
            String edge = parts.length > 1 ? parts[1] : "";
            if (id.equals(token.getUserId()) && id.equals(idOf(root))) {
                if (edge.isEmpty()) return new JSONObject().put("id", id);
                if (edge.equals("albums")) return page(root, true);
            }
            for (File album : list(root, true)) {
                if (id.equals(idOf(album))) {
                    if (edge.equals("photos")) return page(album, false);
                    if (!edge.isEmpty()) break;
                    File[] photos = list(album, false);
                    JSONObject json = new JSONObject().put("id", id).put("count", photos.length);
                    if (photos.length > 0) json.put("cover_photo", new JSONObject().put("id", idOf(photos[0])));
                    return json;
                }
                for (File photo : list(album, false)) {
                    if (id.equals(idOf(photo)) && edge.equals("picture")) {
                        return new JSONObject().put("data", new JSONObject().put("url", Uri.fromFile(photo).toString()));
                    }
                }
            }
            return error("Unknown path " + path);
        } catch (JSONException e) {
            return error(e.getMessage());
        }
    }

    private static JSONObject page(File folder, boolean albums) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONArray data = new JSONArray();
        for (File file : list(folder, albums)) {
            JSONObject item = new JSONObject().put("id", idOf(file))
                    .put("created_time", format.format(new Date(file.lastModified())));
            if (albums) item.put("name", file.getName());
            data.put(item);
        }
        return new JSONObject().put("data", data).put("paging", new JSONObject());
    }

    /** The album folders, or the image files of an album, by name. */
    private static File[] list(File folder, boolean folders) {
        File[] files = folder.listFiles(file -> folders ? file.isDirectory()
                : file.isFile() && file.getName().toLowerCase(Locale.US).matches(".*\\.(jpe?g|png|gif|webp|bmp)"));
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }

    private static JSONObject error(String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("message", message));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
