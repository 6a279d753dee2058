/*
 * Builds a GoogleApiClient for the Fit history API with the activity-read scope, and registers
 * itself as both connection callback and failure listener. connect() starts the connection. On
 * success, debug mode shows a message and then the Connection callback runs. On failure the result
 * is always shown. If an activity was given and the result carries a resolution, that resolution
 * is started with request code 1, so the outcome comes back to the activity's result handling.
 */
package com.ixmelia.raldafen.neo.fit;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;

/**
 * A Google Fit history client. Without the user's grant the connection fails; with an activity
 * given, the sign-in is started from it.
 */
public class Client implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public interface Connection {
        void onConnected();
    }

    /**
     * The request code the activity sees when the sign-in resolution returns.
     */
    private static final int REQUEST_OAUTH = 1;

    private final Activity activity;
    private final Connection connection;
    private final Display display;
    private final boolean debug;
    private final GoogleApiClient client;

    public Client(Context context, Activity activity, Connection connection, Display display, boolean debug) {
        this.activity = activity;
        this.connection = connection;
        this.display = display;
        this.debug = debug;
        client = new GoogleApiClient.Builder(context)
                .addApi(Fitness.HISTORY_API)
                .addScope(Fitness.SCOPE_ACTIVITY_READ)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    public void connect() {
        client.connect();
    }

    public GoogleApiClient getClient() {
        return client;
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (debug) {
            display.show("Connected to Google Fit");
        }
        connection.onConnected();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        display.log("Connection suspended: " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        display.show("Connection to Google Fit failed: " + result);
        // Without an activity, or without a resolution, the failure is only shown and nothing else
        // happens.
        if (activity != null && result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, REQUEST_OAUTH);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution cannot be sent, it is logged and no retry follows.
                display.log("Sign-in could not start: " + e);
            }
        }
    }
}
