/*
 * Stand-in for Google Play services (not served by any package registry here). Phone and watch
 * run in one process, so this stand-in keeps the Wear data layer in-process. Written from the
 * calls this project makes; not the vendor's code.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * A data item to be put: its uri and its bytes.
 */
public class PutDataRequest extends DataItem {

    PutDataRequest(Uri uri, byte[] data) {
        super(uri, data);
    }
}
