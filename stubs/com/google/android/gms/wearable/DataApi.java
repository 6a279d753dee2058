/*
 * Stand-in for Google Play services (not served by any package registry here). Phone and watch
 * run in one process, so this stand-in keeps the Wear data layer in-process. Written from the
 * calls this project makes; not the vendor's code.
 */
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data items of both devices. A put item is seen by every registered listener and, through an
 * intent, by the app's listener services.
 */
public class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class DataItemResult implements Result {
        private final Status status;
        private final DataItem dataItem;

        public DataItemResult(Status status, DataItem dataItem) {
            this.status = status;
            this.dataItem = dataItem;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DataItem getDataItem() {
            return dataItem;
        }
    }

    private final Map<String, DataItem> items = Collections.synchronizedMap(new LinkedHashMap<String, DataItem>());
    private final List<DataListener> listeners = Collections.synchronizedList(new ArrayList<DataListener>());

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        if (!client.isConnected()) {
            return new PendingResult<>(new DataItemResult(Status.NOT_CONNECTED, null));
        }
        final DataItem item = request;
        items.put(item.getUri().getPath(), item);
        final List<DataListener> current = new ArrayList<>(listeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DataListener listener : current) {
                    listener.onDataChanged(new DataEventBuffer(Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item))));
                }
            }
        });
        Wearable.deliverToServices(client.getContext(), WearableListenerService.ACTION_DATA_CHANGED, item.getUri().getPath(), item.getData());
        return new PendingResult<>(new DataItemResult(Status.SUCCESS, item));
    }

    /**
     * The item stored at the uri's path when the result is delivered; none when there is none.
     */
    public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, final Uri uri) {
        return new PendingResult<DataItemResult>(null) {
            @Override
            protected DataItemResult get() {
                return new DataItemResult(Status.SUCCESS, items.get(uri.getPath()));
            }
        };
    }

    public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
        listeners.add(listener);
        return new PendingResult<>(Status.SUCCESS);
    }

    public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
        listeners.remove(listener);
        return new PendingResult<>(Status.SUCCESS);
    }
}
