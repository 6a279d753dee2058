package com.ixmelia.raldafen.neo.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.raldafen.watch.common.manager.DataManager;
import com.raldafen.watch.common.manager.SendMessageCallback;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.raldafen.watch.lib.common.StepHistory;
import com.ixmelia.raldafen.neo.fit.Client;
import com.ixmelia.raldafen.neo.fit.Display;
import com.ixmelia.raldafen.neo.fit.History;

import java.util.Date;
import java.util.List;

/**
 * Service that reads the step history from Google Fit and sends it to the wearable.
 */
public class StepHistoryService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        SendMessageCallback {

    private static final String TAG = "StepHistoryService";

    private static final boolean DEBUG = false;

    private GoogleApiClient mGoogleApiClient;

    private Client client;

/*-------------------------------------------------------------------------------------------------
    Service lifecycle
-------------------------------------------------------------------------------------------------*/
    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        // Fit data can only be read once the user has logged in to Google Fit. Otherwise the
        // service asks to stop.
        final boolean googleFitLoggedIn = PreferencesUtil.getPrefs(this, Constants.KEY_GOOGLE_FIT_LOGGEDIN, false);
        if (!googleFitLoggedIn) {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        final boolean googleFitLoggedIn = PreferencesUtil.getPrefs(this, Constants.KEY_GOOGLE_FIT_LOGGEDIN, false);

        // Without a Fit login there is nothing to read, so the service stops without connecting.
        if (!googleFitLoggedIn) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // This Wearable client is used to send the result. Its onConnected starts the separate Fit
        // client that reads the history. A client from an earlier start is let go first.
        disconnectClient();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .build();

        // Connect the GoogleApiClient
        mGoogleApiClient.connect();

        // The service is restarted after being killed and fetches again on each start command.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        disconnectClient();
        if (client != null) {
            client.getClient().disconnect();
        }
        super.onDestroy();
    }

/*-------------------------------------------------------------------------------------------------
    Client Callbacks
-------------------------------------------------------------------------------------------------*/
    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected ");

        // Create the Fitness Client object to communicate with Google Fit.
        client = new Client(this, null, new Client.Connection() {
            @Override
            public void onConnected() {

                // Google Fit API client connected.
                // Setup History class to communicate with Google Fit.
                History history = new History(client.getClient(), new Display(History.class.getName()) {
                    @Override
                    public void show(String msg) {
                        log(msg);
                    }
                });

                // Fetch the daily step history in the background.
                new FetchStepHistoryTask(history).execute();

            }
        }, new Display(Client.class.getName()) {
            @Override
            public void show(String msg) {
                log(msg);
            }
        }, DEBUG);

        client.connect();

    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, " onConnectionSuspended ");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    private void disconnectClient() {
        if (mGoogleApiClient != null && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void sendingResult(boolean sendResult) {
        // The service stops once the step data send finishes, success or not. onDestroy then
        // disconnects the Wearable and the Fit clients.
        stopSelf();
    }

/*-------------------------------------------------------------------------------------------------
    Update step history
-------------------------------------------------------------------------------------------------*/
    class FetchStepHistoryTask extends AsyncTask<Void, Void, Void> {

        /**
         * History class to communicate with Google Fit Api.
         */
        private History history;

        /**
         * Create a new FetchStepHistoryTask.
         */
        FetchStepHistoryTask(History history) {
            Log.d(TAG, "Start retrieving steps history");
            this.history = history;
        }

        /**
         * Reads the daily step history and sends it to the wearable.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Retrieve steps history using the given History instance taking current date.
                final List<StepHistory> stepsHistory = history.readStepsDaily(new Date());

                Log.d(TAG, "Sending steps history " + stepsHistory);

                // A null history sends nothing, so the service stops here instead of in
                // sendingResult.
                if (stepsHistory != null) {

                    Gson gson = new Gson();
                    // The list is sent as a single JSON string under neo_steps_history on the same
                    // path as the config data.
                    String data = gson.toJson(stepsHistory);

                    final DataMap dataMap = new DataMap();
                    dataMap.putString(Constants.KEY_STEPS_HISTORY, data);

                    DataManager manager = DataManager.getInstance();
                    manager.sendMessageDataMapWithCallback(mGoogleApiClient, null, dataMap,
                            Constants.PATH_CONFIG_DATA, StepHistoryService.this);

                } else {
                    stopSelf();
                }
            } catch (Exception e) {
                // Any failure is logged and swallowed. No send happens, so the service stops here.
                Log.d(TAG, "Error occurred on weather update: " + e);
                stopSelf();
            }
            return null;
        }
    }

}
