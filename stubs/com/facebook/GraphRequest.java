package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook SDK's Graph request (the SDK is not served here). It is answered by
 * LocalGraph from the local facebook folder instead of the network.
 */
public class GraphRequest {

    private final AccessToken token;
    private final String path;
    private final Bundle params;
    private final Callback callback;

    public GraphRequest(AccessToken token, String path, Bundle params, HttpMethod method, Callback callback) {
        this.token = token;
        this.path = path;
        this.params = params;
        this.callback = callback;
    }

    /** Runs the request on a background thread and calls back on the main thread. */
    public void j() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = new GraphResponse(LocalGraph.answer(token, path, params));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(response);
                    }
                });
            }
        }).start();
    }

    public interface Callback {
        void a(GraphResponse response);
    }
}
