/*
 * Wraps the Wearable Data API for one config item at a path the caller gives, always through the
 * caller's GoogleApiClient. Fetching reads the item asynchronously and hands a DataMap to a
 * callback, and putting replaces the item. Overwriting chains the two: it fetches, merges the new
 * keys into the fetched map and puts the result.
 */
package com.ixmelia.raldafen.neo.common.manager;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * Reads and writes the watch face's config data item.
 */
public final class DigitalWatchFaceUtil {

    public interface FetchConfigDataMapCallback {
        /**
         * Gets the stored config, or an empty map when none is stored yet.
         */
        void onConfigDataMapFetched(DataMap config);
    }

    private DigitalWatchFaceUtil() {
    }

    public static void fetchConfigDataMap(GoogleApiClient client, final FetchConfigDataMapCallback callback, String path) {
        // The result arrives later on the callback; a missing item is passed on as an empty
        // DataMap, so the callback never receives null.
        Wearable.DataApi.getDataItem(client, new Uri.Builder().scheme("wear").path(path).build())
                .setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult result) {
                        callback.onConfigDataMapFetched(result.getDataItem() == null
                                ? new DataMap() : DataMapItem.fromDataItem(result.getDataItem()).getDataMap());
                    }
                });
    }

    /**
     * Puts only the given keys into the stored config and keeps the others.
     */
    public static void overwriteKeysInConfigDataMap(final GoogleApiClient client, final DataMap configKeysToOverwrite, final String path) {
        fetchConfigDataMap(client, new FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap currentConfig) {
                // Copying the current map first and the new keys second makes a key present in
                // both take the new value; for example, current {a:1, b:2} merged with {b:5} is
                // stored as {a:1, b:5}.
                DataMap overwritten = new DataMap();
                overwritten.putAll(currentConfig);
                overwritten.putAll(configKeysToOverwrite);
                putConfigDataItem(client, overwritten, path);
            }
        }, path);
    }

    public static void putConfigDataItem(GoogleApiClient client, DataMap newConfig, String path) {
        PutDataMapRequest request = PutDataMapRequest.create(path);
        request.getDataMap().putAll(newConfig);
        // setUrgent asks for the item to be synced without the usual batching delay; the put's
        // result is not waited for.
        Wearable.DataApi.putDataItem(client, request.setUrgent().asPutDataRequest());
    }
}
