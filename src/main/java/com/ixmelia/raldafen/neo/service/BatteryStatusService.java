/*
 * Pushes the phone's battery level to the wearable over the Wearable data layer. onStartCommand
 * registers one ACTION_BATTERY_CHANGED receiver, and its broadcasts pass through requestData into
 * sendDataToWear. onCreate connects a GoogleApiClient, and so does the UPDATE_BATTERY_NOW extra;
 * the client's onConnected sends the current level at once. sendDataToWear hands a DataMap to
 * DataManager with this service as the result callback, and onResult records the level that was
 * stored in prevResult. prevResult is the shared guard: a level equal to it is not sent again, and
 * -1 forces the next reading out.
 */
package com.ixmelia.raldafen.neo.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.raldafen.watch.common.manager.DataManager;
import com.raldafen.watch.lib.common.Constants;

/**
 * Service that sends the battery level to the wearable.
 */
public class BatteryStatusService extends Service implements GoogleApiClient.ConnectionCallbacks,
        ResultCallback<DataApi.DataItemResult> {
    private static final String TAG = "BatteryStatusService";

    private static final boolean DEBUG = false;

    /**
     * Static, so the receiver is registered at most once per process even if the service is
     * recreated; both are cleared only in onDestroy, so a later instance registers its own.
     */
    private static boolean isRegistered = false;
    private static BroadcastReceiver mBatteryLevelReceiver;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Last level confirmed by onResult, the only place it is set apart from the resets; -1 means
     * nothing is confirmed, so the next reading differs from it unless that reading is also -1.
     */
    private int prevResult = -1;

/*-------------------------------------------------------------------------------------------------
    Service lifecycle
-------------------------------------------------------------------------------------------------*/
    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");

        // Connecting here lets onConnected send the current level as soon as the service is
        // created, before any battery broadcast arrives.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .build();

        // Connect the GoogleApiClient
        mGoogleApiClient.connect();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");

        if (!isRegistered) {
            IntentFilter batIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            if (mBatteryLevelReceiver == null) {
                mBatteryLevelReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        requestData(intent);
                    }
                };
            }
            registerReceiver(mBatteryLevelReceiver, batIntentFilter);
            isRegistered = true;
        }

        // A START_STICKY restart can deliver a null intent, which only registers the receiver if
        // needed and skips the immediate resend.
        if (intent != null) {
            boolean sendUpdateNow = intent.getBooleanExtra(Constants.UPDATE_BATTERY_NOW, false);
            if (sendUpdateNow) {
                Log.d(TAG, "Send battery data now!");
                // Clearing prevResult makes the next send go out even if the level is unchanged;
                // with prevResult 80 and a reading of 80, sendDataToWear would otherwise skip it.
                prevResult = -1;
                // The old client is dropped and a new one is built and connected, so onConnected
                // fires again and pushes the current level right away.
                disconnectClient();
                if (mGoogleApiClient == null ||
                        (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting())) {
                    mGoogleApiClient = new GoogleApiClient.Builder(this)
                            .addApi(Wearable.API)
                            .addConnectionCallbacks(this)
                            .build();

                    // Connect the GoogleApiClient
                    mGoogleApiClient.connect();
                }
            }
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        prevResult = -1;
        // Unregistering a receiver that was never registered throws, hence the isRegistered check.
        if (isRegistered) {
            unregisterReceiver(mBatteryLevelReceiver);
            isRegistered = false;
            mBatteryLevelReceiver = null;
        }
        disconnectClient();
        super.onDestroy();
    }

    public void requestData(Intent intent) {
        sendDataToWear(intent);
    }

    private void sendDataToWear(Intent intent) {
        Log.d(TAG, " sendDataToWear ");
        // EXTRA_LEVEL falls back to -1, and if prevResult is also -1 the two match and nothing is
        // sent. prevResult is not updated here, so repeated broadcasts with the same level keep
        // sending until onResult records it.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        boolean changed = (prevResult != level);
        if (changed) {
            DataMap data = new DataMap();
            data.putInt(Constants.KEY_PHONE_BATTERY_LEVEL, level);
            Log.d(TAG, "Sending battery level  " + level);
            // This service is passed as the ResultCallback, and onResult handles the
            // DataItemResult of the sync.
            DataManager.getInstance().syncDataMap(mGoogleApiClient, data, Constants.PATH_BATTERY_DATA, false, this);
        } else {
            Log.d(TAG, "Battery level  " + level + " is same as " + prevResult);
        }
    }

/*-------------------------------------------------------------------------------------------------
    Client Callbacks
-------------------------------------------------------------------------------------------------*/
    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected ");
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED returns the last
        // battery broadcast without subscribing, which supplies the current level to send.
        Intent batteryStatus = this.registerReceiver(null, ifilter);
        sendDataToWear(batteryStatus);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, " onConnectionSuspended ");
    }

    private void disconnectClient() {
        if (mGoogleApiClient != null && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onResult(DataApi.DataItemResult dataItemResult) {
        if (dataItemResult.getStatus().isSuccess()) {
            DataMapItem dataMapItemResult = DataMapItem.fromDataItem(dataItemResult
                    .getDataItem());
            // The level is read back from the stored data item rather than taken from the value
            // sent, so prevResult matches what the data layer holds.
            prevResult = dataMapItemResult.getDataMap().getInt(Constants.KEY_PHONE_BATTERY_LEVEL);
            Log.d(TAG, "Battery level sent successfully " + prevResult);
        } else {
            Log.d(TAG, "Battery level is NOT sent successfully " + prevResult);
            // A failed send clears prevResult so the next battery broadcast retries even if its
            // level has not changed.
            prevResult = -1;
        }
    }
}
