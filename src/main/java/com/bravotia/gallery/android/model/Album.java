/*
 * Holds one album's bucket id, name, date taken, path, thumbnail path, count, selection flag and
 * an optional item list. It carries the first six of these between components as a Parcelable.
 * writeToParcel and readFromParcel must keep the same field order: long, four strings, then int.
 */
package com.bravotia.gallery.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Album implements Parcelable {

    private long bucketId;
    private String name;
    private String dateTaken;
    private String path;
    private String thumbnailPath;
    private int count;
    private boolean selected;

    private ArrayList<MediaItem> items;

    public Album() {
    }

    public Album(Parcel in) {
        readFromParcel(in);
    }

    /**
     * createFromParcel goes through createItem to the Parcel constructor, which fills the fields
     * via readFromParcel. newArray only allocates an array of the given size, with every slot
     * null.
     */
    public static final Creator<Album> CREATOR = new Creator() {
        @Override
        public Album createFromParcel(Parcel in) {
            return createItem(in);
        }

        @Override
        public Album[] newArray(int size) {
            return createArray(size);
        }

        public Album createItem(Parcel in) {
            return new Album(in);
        }

        public Album[] createArray(int size) {
            return new Album[size];
        }
    };

    public ArrayList<MediaItem> getItems() {
        return items;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    /**
     * Reads in exactly the order writeToParcel writes. An Album rebuilt from a parcel comes back
     * with selected false and items null, because neither field is written.
     */
    public void readFromParcel(Parcel in) {
        bucketId = in.readLong();
        name = in.readString();
        dateTaken = in.readString();
        path = in.readString();
        thumbnailPath = in.readString();
        count = in.readInt();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(ArrayList<MediaItem> items) {
        this.items = items;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getCount() {
        return count;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors, only a long, strings and an int.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * Any of the strings may be null; Parcel.writeString accepts null, and readString returns it
     * as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bucketId);
        dest.writeString(name);
        dest.writeString(dateTaken);
        dest.writeString(path);
        dest.writeString(thumbnailPath);
        dest.writeInt(count);
    }
}
