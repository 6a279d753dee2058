/*
 * Stand-in for Google Play services (not served by any package registry here). Phone and watch
 * run in one process, so this stand-in keeps the Wear data layer in-process. Written from the
 * calls this project makes; not the vendor's code.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import java.util.Collections;

/**
 * Receives data-layer events as intents and hands them to onMessageReceived / onDataChanged.
 */
public abstract class WearableListenerService extends Service {
    public static final String BIND_LISTENER_INTENT_ACTION = "com.google.android.gms.wearable.BIND_LISTENER";
    static final String ACTION_MESSAGE_RECEIVED = "com.google.android.gms.wearable.MESSAGE_RECEIVED";
    static final String ACTION_DATA_CHANGED = "com.google.android.gms.wearable.DATA_CHANGED";
    static final String EXTRA_PATH = "path";
    static final String EXTRA_DATA = "data";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            onMessageReceived(new MessageEvent(intent.getStringExtra(EXTRA_PATH), intent.getByteArrayExtra(EXTRA_DATA)));
        } else if (intent != null && ACTION_DATA_CHANGED.equals(intent.getAction())) {
            DataItem item = new DataItem(Uri.parse("wear://" + Wearable.PEER_NODE_ID + intent.getStringExtra(EXTRA_PATH)), intent.getByteArrayExtra(EXTRA_DATA));
            onDataChanged(new DataEventBuffer(Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item))));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }
}
