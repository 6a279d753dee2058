/*
 * Sends Wearable data items and messages over a GoogleApiClient that the caller owns and must
 * connect first. The two syncDataMap variants copy a DataMap into an urgent data item at a path,
 * optionally stamping the current time, and differ only in who handles the put result. The
 * send-message methods serialize the DataMap to bytes and send it to a given peer or to each
 * connected node. The node search and the blocking awaits run on a new thread. The only shared
 * state is the lazily created single instance.
 */
package com.raldafen.watch.common.manager;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.raldafen.watch.lib.common.Constants;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DataManager {

    private final static String TAG = "DataManager";
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static DataManager instance = null;

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }


    public void sendAllData(GoogleApiClient mGoogleApiClient) {
    }


    /**
     * The put result is only checked for failure and logged here; use the overload with a callback
     * when the caller needs the outcome.
     */
    public void syncDataMap(GoogleApiClient mGoogleApiClient, DataMap dataMap, String path, boolean useSameData) {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(path);

        // a fresh timestamp makes otherwise identical data count as changed
        if (useSameData) {
            // This writes into the caller's own dataMap, so the time key stays in it after the
            // call. Two syncs of {a=1} then differ only in their times and so are both delivered.
            dataMap.putLong(Constants.KEY_TIME, new Date().getTime());
        }

        // Urgent items are delivered right away rather than batched by the data layer.
        putDataMapRequest.setUrgent();
        putDataMapRequest.getDataMap().putAll(dataMap);

        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        // The request is built either way, but when the client is not connected nothing is sent
        // and nothing is logged or reported.
        if (mGoogleApiClient.isConnected()) {
            Log.d(TAG, "DataMap  " + dataMap + " sending to " + path);
            Wearable.DataApi.putDataItem(mGoogleApiClient, request)
                    .setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                        @Override
                        public void onResult(DataApi.DataItemResult dataItemResult) {
                            if (!dataItemResult.getStatus().isSuccess()) {
                                Log.e(TAG, "ERROR: failed to putDataItem, status code: "
                                        + dataItemResult.getStatus().getStatusCode());
                            }
                        }
                    });
        }
    }

    /**
     * Same steps as the overload above, but the caller's callback receives the put result; if the
     * client is not connected, that callback is never called.
     */
    public void syncDataMap(GoogleApiClient mGoogleApiClient, DataMap dataMap, String path, boolean useSameData, ResultCallback<DataApi.DataItemResult> resultCallback) {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(path);

        // a fresh timestamp makes otherwise identical data count as changed
        if (useSameData) {
            dataMap.putLong(Constants.KEY_TIME, new Date().getTime());
        }

        putDataMapRequest.setUrgent();
        putDataMapRequest.getDataMap().putAll(dataMap);

        PutDataRequest request = putDataMapRequest.asPutDataRequest();
        if (mGoogleApiClient.isConnected()) {
            Log.d(TAG, "DataMap  " + dataMap + " sending to " + path);
            Wearable.DataApi.putDataItem(mGoogleApiClient, request)
                    .setResultCallback(resultCallback);
        }
    }

    public void sendMessageDataMap(final GoogleApiClient mGoogleApiClient, String mPeerId, final DataMap dataMap, final String path) {
        if (mGoogleApiClient.isConnected()) {
            Log.d(TAG, "Sending data " + dataMap + " to path " + path);
            // The awaits below block, so the node lookup and the sends run on a new thread rather
            // than the caller's.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Waits at most 50 seconds for the list of connected nodes.
                    NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await(50, TimeUnit.SECONDS);
                    if (nodes != null && nodes.getNodes() != null) {
                        for (Node node : nodes.getNodes()) {
                            // Each send is awaited before the next, so nodes are handled one at a
                            // time and a failure on one node does not stop the others.
                            MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(
                                    mGoogleApiClient, node.getId(), path, dataMap.toByteArray()).await();
                            if (!result.getStatus().isSuccess()) {
                                Log.e(TAG, "Error during send message.");
                            } else {
                                Log.i(TAG, "Success!! sent to: " + node.getDisplayName());
                            }
                        }
                    }
                }
            }).start();
        } else {
            Log.d(TAG, "sendMessageDataMap, mGoogleApiClient is not connected for " + path);
        }
    }


    /**
     * The callback receives true once sending has been handed off, and false only when the client
     * is not connected.
     */
    public void sendMessageDataMapWithCallback(final GoogleApiClient mGoogleApiClient, String mPeerId, final DataMap dataMap, final String path, final SendMessageCallback sendMessageCallback) {
        if (mGoogleApiClient.isConnected()) {
            if (mPeerId != null) {
                // With a known peer the message is sent without awaiting it, and true is reported
                // at once whatever the delivery outcome.
                Wearable.MessageApi.sendMessage(mGoogleApiClient, mPeerId, path, dataMap.toByteArray());
                sendMessageCallback.sendingResult(true);

            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Unlike sendMessageDataMap, this wait has no timeout.
                        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
                        if (nodes != null && nodes.getNodes() != null) {
                            for (Node node : nodes.getNodes()) {
                                MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(
                                        mGoogleApiClient, node.getId(), path, dataMap.toByteArray()).await();
                                if (!result.getStatus().isSuccess()) {
                                    Log.e(TAG, "Error during send message.");
                                } else {
                                    Log.i(TAG, "Success!! sent to: " + node.getDisplayName());
                                }
                            }
                            // True is reported after the loop even if some nodes failed, and it is
                            // reported from the background thread. If the node list is null, the
                            // callback is not called.
                            sendMessageCallback.sendingResult(true);
                        }
                    }
                }).start();
            }
        } else {
            sendMessageCallback.sendingResult(false);
            Log.d(TAG, " sendMessageDataMapWithCallback , mGoogleApiClient is not connected for " + path);
        }
    }
}
