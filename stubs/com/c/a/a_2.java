package com.c.a;

import android.accounts.Account;
import android.net.Uri;

import com.c.a.a.Count;
import com.c.a.a.Links;
import com.c.a.a.b_2;
import com.c.a.a.f_2;
import com.c.a.a.i;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Stand-in for the Google Photos library client (not served here). It reads the folder named by
 * the system property gallery.online.dir: its google/ sub-folders are the albums (empty ones are
 * not listed) and their image files the photos. Ids are checksums of the paths below that folder,
 * times the files' modification times, URLs file URLs.
 */
public class a_2 {

    private static final a_2 instance = new a_2();
    private volatile Account account;

    /** The client. */
    public static a_2 a() {
        return instance;
    }

    /** Whether an account is connected. */
    public boolean d() {
        return account != null;
    }

    /** The connected account, or null. */
    public Account e() {
        return account;
    }

    /** Connects the account; fails when there is no google folder. */
    public Connection a(final Account account, String[] scopes) {
        return new Connection(() -> {
            root();
            this.account = account;
        });
    }

    /** The album listing, or null before an account is connected. */
    public Request<i> f() {
        if (account == null) return null;
        return new Request<>(() -> {
            List<com.c.a.a.a_2> albums = new ArrayList<>();
            for (File folder : list(root(), true)) {
                File[] photos = list(folder, false);
                if (photos.length > 0) {
                    albums.add(new com.c.a.a.a_2(idOf(folder), folder.getName(), folder.lastModified(),
                            new Links(Uri.fromFile(photos[0]).toString()), new Count(photos.length)));
                }
            }
            return new i(albums);
        });
    }

    /** The photo listing of one album; fails for an unknown id. */
    public Request<b_2> a(final long albumId) {
        return new Request<>(() -> {
            for (File folder : list(root(), true)) {
                if (idOf(folder) == albumId) {
                    List<f_2> photos = new ArrayList<>();
                    for (File photo : list(folder, false)) {
                        photos.add(new f_2(idOf(photo), new Links(Uri.fromFile(photo).toString()), photo.lastModified()));
                    }
                    return new b_2(photos);
                }
            }
            throw new FileNotFoundException("No album " + albumId);
        });
    }

    private static File root() throws FileNotFoundException {
        String dir = System.getProperty("gallery.online.dir");
        File root = dir == null ? null : new File(dir, "google");
        if (root == null || !root.isDirectory()) throw new FileNotFoundException("No google folder in gallery.online.dir");
        return root;
    }

    private static long idOf(File file) throws FileNotFoundException {
        String base = root().getParent();
        CRC32 crc = new CRC32();
        crc.update(file.getAbsolutePath().substring(base.length() + 1).getBytes());
        return crc.getValue();
    }

    /** The album folders, or the image files of an album, by name. */
    private static File[] list(File folder, boolean folders) {
        File[] files = folder.listFiles(file -> folders ? file.isDirectory()
                : file.isFile() && file.getName().toLowerCase(Locale.US).matches(".*\\.(jpe?g|png|gif|webp|bmp)"));
        if (files == null) return new File[0];
        Arrays.sort(files);
        return files;
    }
}
