/*
 * Plain data record for an online album: id, name, date, cover image, media count and the social
 * network it belongs to. Cover, count and network can be changed after construction through
 * setters, while id, name and date are fixed by the constructor.
 */
package com.bravotia.gallery.android.model;

/**
 * Online album record. network is set only by the three-argument constructor or by setNetwork.
 */
public class SocialAccount {

    private String id;
    private String name;
    private String cover;
    private String date;
    private SocialNetwork network;
    private int mediaCount;

    /**
     * Arguments come in the order id, name, date, cover, mediaCount, with date before cover.
     * network is left null by this constructor.
     */
    public SocialAccount(String id, String name, String date, String cover, int mediaCount) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.cover = cover;
        this.mediaCount = mediaCount;
    }

    /**
     * Defaults to mediaCount 0, an empty cover and the FACEBOOK network.
     */
    public SocialAccount(String id, String name, String date) {
        this.id = id;
        this.name = name;
        this.date = date;
        this.mediaCount = 0;
        this.cover = "";
        this.network = SocialNetwork.FACEBOOK;
    }

    /**
     * Callers must allow for null here when the account came from the five-argument constructor
     * and setNetwork was never called.
     */
    public SocialNetwork getNetwork() {
        return network;
    }

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public void setNetwork(SocialNetwork network) {
        this.network = network;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }


    /**
     * The three networks an account can belong to; the three-argument constructor picks the first.
     */
    public enum SocialNetwork {
        FACEBOOK,
        GOOGLE,
        INSTAGRAM,
    }

}
