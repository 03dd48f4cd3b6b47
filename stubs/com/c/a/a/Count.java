package com.c.a.a;

/** Part of the Google Photos client stand-in: a number of media items. */
public class Count {

    private final int value;

    public Count(int value) {
        this.value = value;
    }

    public int a() {
        return value;
    }
}
