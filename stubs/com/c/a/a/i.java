package com.c.a.a;

import java.util.List;

/** Part of the Google Photos client stand-in: a page of albums. */
public class i {

    private final List<a_2> albums;

    public i(List<a_2> albums) {
        this.albums = albums;
    }

    public List<a_2> a() {
        return albums;
    }
}
