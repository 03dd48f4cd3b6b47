package com.c.a;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

/** Part of the Google Photos client stand-in: connecting an account. */
public class Connection {

    private final Action connect;

    Connection(Action connect) {
        this.connect = connect;
    }

    /** Connects on the io scheduler, completing on the given one. */
    public Completable a(Scheduler scheduler) {
        return Completable.fromAction(connect).subscribeOn(Schedulers.io()).observeOn(scheduler);
    }
}
