/*
 * Stand-in for Google Play services (not served by any package registry here). Phone and watch
 * run in one process, so this stand-in keeps the Wear data layer in-process. Written from the
 * calls this project makes; not the vendor's code.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * await returns the result, a callback gets it on the main thread. A subclass may work the
 * result out only when it is asked for.
 */
public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    protected R get() {
        return result;
    }

    public R await() {
        return get();
    }

    public R await(long time, TimeUnit unit) {
        return get();
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(get());
            }
        });
    }
}
