/*
 * Runs on the watch and relays between the phone and the face. Config messages from the phone and
 * changed battery data items are merged into the config data item through DigitalWatchFaceUtil.
 * Boolean extras in a start intent become messages to the phone through DataManager. Each use of
 * the API client goes through whenConnected, which runs the job at once when connected, or else
 * queues it and connects; onConnected then runs the queue in order.
 */
package com.ixmelia.raldafen.neo.common.service;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.ixmelia.raldafen.neo.common.manager.DigitalWatchFaceUtil;
import com.raldafen.watch.common.manager.DataManager;
import com.raldafen.watch.lib.common.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The watch's listener service. Config sent by the phone and the phone's battery level go into
 * the watch's config data item, which the face applies. A request the face starts this service
 * with (a boolean extra named by the face) goes to the phone as a message on its path.
 */
public class ConfigDataListenerService extends WearableListenerService implements GoogleApiClient.ConnectionCallbacks {

    private static final String TAG = "ConfigDataListener";

    /**
     * The names the face sends that differ from the phone's paths; the others are paths already.
     */
    private static final Map<String, String> PATHS = new HashMap<>();

    static {
        PATHS.put(Constants.KEY_START_WATCH_FACE, Constants.PATH_START_WATCH_FACE);
        PATHS.put(Constants.KEY_STOP_WATCH_FACE, Constants.PATH_STOP_WATCH_FACE);
        PATHS.put("neo_rewind_player", Constants.PATH_COMMAND_PLAYER_REWIND);
        PATHS.put("neo_ff_player", Constants.PATH_COMMAND_PLAYER_FF);
        PATHS.put("neo_start_stop_player", Constants.PATH_COMMAND_PLAYER_START_STOP);
    }

    /**
     * Built in onCreate and disconnected in onDestroy; it is connected only when whenConnected
     * first needs it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Jobs waiting for a connection, run in the order they were added.
     */
    private final List<Runnable> pending = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service may receive a null intent, so the intent is checked before its
        // extras are read.
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // A key listed in PATHS is swapped for its path; any other key is used as the path
                // as it is.
                final String path = PATHS.containsKey(key) ? PATHS.get(key) : key;
                // Only keys whose path starts with Constants.KEY_PATH and whose value is true are
                // sent; getBoolean yields false for a missing or non-boolean value, so other
                // extras are ignored.
                if (path.startsWith(Constants.KEY_PATH) && extras.getBoolean(key)) {
                    whenConnected(new Runnable() {
                        @Override
                        public void run() {
                            // The message carries an empty DataMap, so the path alone tells the
                            // phone which request it is.
                            DataManager.getInstance().sendMessageDataMap(mGoogleApiClient, null, new DataMap(), path);
                        }
                    });
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Only messages on the config path are merged, and their payload is read as a serialized
        // DataMap.
        if (Constants.PATH_CONFIG_DATA.equals(messageEvent.getPath())) {
            overwriteConfig(DataMap.fromByteArray(messageEvent.getData()));
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent event : dataEvents) {
            // Deleted items and items on other paths are ignored.
            if (event.getType() == DataEvent.TYPE_CHANGED
                    && Constants.PATH_BATTERY_DATA.equals(event.getDataItem().getUri().getPath())) {
                DataMap battery = DataMapItem.fromDataItem(event.getDataItem()).getDataMap();
                DataMap level = new DataMap();
                // Only the battery level key is copied, so the merge leaves every other config key
                // as stored; getInt gives 0 when the key is absent.
                level.putInt(Constants.KEY_PHONE_BATTERY_LEVEL, battery.getInt(Constants.KEY_PHONE_BATTERY_LEVEL));
                overwriteConfig(level);
            }
        }
        // The buffer is closed only after every event has been read.
        dataEvents.close();
    }

    private void overwriteConfig(final DataMap config) {
        Log.d(TAG, "Config from the phone: " + config);
        whenConnected(new Runnable() {
            @Override
            public void run() {
                DigitalWatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, config, Constants.PATH_CONFIG_DATA);
            }
        });
    }

    private void whenConnected(Runnable job) {
        // When several jobs arrive before the connection completes, each one calls connect(); the
        // client does nothing for a connect while it is already connecting.
        if (mGoogleApiClient.isConnected()) {
            job.run();
        } else {
            pending.add(job);
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Queued jobs run in the order they were added, and the list is then emptied so that none
        // runs twice.
        for (Runnable job : pending) {
            job.run();
        }
        pending.clear();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }
}
