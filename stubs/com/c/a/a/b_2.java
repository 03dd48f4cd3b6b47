package com.c.a.a;

import java.util.List;

/** Part of the Google Photos client stand-in: a page of an album's photos. */
public class b_2 {

    private final List<f_2> photos;

    public b_2(List<f_2> photos) {
        this.photos = photos;
    }

    public List<f_2> a() {
        return photos;
    }
}
