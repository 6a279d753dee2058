/*
 * Stand-in for Google Play services (not served by any package registry here). Phone and watch
 * run in one process, so this stand-in keeps the Wear data layer in-process. Written from the
 * calls this project makes; not the vendor's code.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
