/*
 * Stand-in for Google Play services (not served by any package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * A data item to be put: its uri and its bytes.
 */
public class PutDataRequest extends DataItem {

    PutDataRequest(Uri uri, byte[] data) {
        super(uri, data);
    }
}
