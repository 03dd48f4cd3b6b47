package com.c.a.a;

/** Part of the Google Photos client stand-in: an album. */
public class a_2 {

    private final long id;
    private final String title;
    private final long time;
    private final Links cover;
    private final Count count;

    public a_2(long id, String title, long time, Links cover, Count count) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.cover = cover;
        this.count = count;
    }

    /** The cover photo's links. */
    public Links a() {
        return cover;
    }

    public String b() {
        return title;
    }

    public long c() {
        return id;
    }

    /** Time in milliseconds. */
    public long d() {
        return time;
    }

    /** The photo count. */
    public Count e() {
        return count;
    }
}
