package com.bravotia.gallery.android.model;

/**
 * One photo of an online album. The photo's address is one value: getUrl, getImageUrl and getPath
 * all read it.
 */
public class ImageSource {

    private String id;
    private String url;
    private String createdTime;

    public ImageSource(String id, String createdTime) {
        this.id = id;
        this.createdTime = createdTime;
    }

    public ImageSource(String id, String url, String createdTime) {
        this(id, createdTime);
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return url;
    }

    public String getPath() {
        return url;
    }
}
