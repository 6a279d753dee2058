/*
 * Callback set for a GoogleApiClient: a data request on a given client, plus the client API's
 * connected, suspended and failed notifications.
 */
package com.ixmelia.raldafen.neo.common;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public interface DataConnectionListener {
    void requestData(final GoogleApiClient googleApiClient);

    void onConnected(Bundle connectionHint, GoogleApiClient googleApiClient);

    void onConnectionSuspended(int cause);

    void onConnectionFailed(ConnectionResult result);
}
