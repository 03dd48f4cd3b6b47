package com.melralin.filter.core;

import android.content.Context;

/** The editor's current context; EditActivity sets it when it starts. */
public class AppContext {
    public static Context context;
}
