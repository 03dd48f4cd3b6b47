package com.c.a;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Part of the Google Photos client stand-in: a listing request. b() and a() are the client's
 * build steps and carry the same request on; a(long) sets a time limit in seconds.
 */
public class Request<T> {

    private final Callable<T> call;
    private long timeoutSeconds;

    Request(Callable<T> call) {
        this.call = call;
    }

    public Request<T> b() {
        return this;
    }

    public Request<T> a(long timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
        return this;
    }

    public Request<T> a() {
        return this;
    }

    /** Runs the request on the io scheduler, delivering on the given one. */
    public Single<T> a(Scheduler scheduler) {
        Single<T> single = Single.fromCallable(call).subscribeOn(Schedulers.io());
        if (timeoutSeconds > 0) single = single.timeout(timeoutSeconds, TimeUnit.SECONDS);
        return single.observeOn(scheduler);
    }
}
