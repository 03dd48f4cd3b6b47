package com.bravotia.gallery.android.model;

/**
 * Account record. network is set only by the three-argument constructor or by setNetwork.
 */
public class SocialAccount {

    private String id;
    private String name;
    private String note;
    private String token;
    private SocialNetwork network;
    private int status;

    /**
     * This constructor leaves network null until setNetwork is called.
     */
    public SocialAccount(String id, String name, String token, String note, int status) {
        this.id = id;
        this.name = name;
        this.token = token;
        this.note = note;
        this.status = status;
    }

    /**
     * Defaults to status 0, an empty note and the FACEBOOK network.
     */
    public SocialAccount(String id, String name, String token) {
        this.id = id;
        this.name = name;
        this.token = token;
        this.status = 0;
        this.note = "";
        this.network = SocialNetwork.FACEBOOK;
    }

    public SocialNetwork getNetwork() {
        return network;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setNetwork(SocialNetwork network) {
        this.network = network;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getId() {
        return id;
    }


    public enum SocialNetwork {
        FACEBOOK,
        GOOGLE,
        INSTAGRAM,
    }

}
