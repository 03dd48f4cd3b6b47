package com.c.a.a;

/** Part of the Google Photos client stand-in: a photo. */
public class f_2 {

    private final long id;
    private final Links links;
    private final long time;

    public f_2(long id, Links links, long time) {
        this.id = id;
        this.links = links;
        this.time = time;
    }

    public Links a() {
        return links;
    }

    public long b() {
        return id;
    }

    /** Time in milliseconds. */
    public long c() {
        return time;
    }
}
