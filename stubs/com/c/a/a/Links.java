package com.c.a.a;

import java.util.Collections;
import java.util.List;

/** Part of the Google Photos client stand-in: the links of a photo. */
public class Links {

    private final List<Link> links;

    public Links(String url) {
        links = Collections.singletonList(new Link(url));
    }

    public List<Link> a() {
        return links;
    }

    public static class Link {

        private final String url;

        Link(String url) {
            this.url = url;
        }

        public String a() {
            return url;
        }
    }
}
