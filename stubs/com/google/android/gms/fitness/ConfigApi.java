/*
 * Stand-in for Google Fit in Google Play services (a sign-in service and host, not served). Step
 * samples are kept in-process the way the Fit app would have recorded them. Written from the
 * calls this project makes; not the vendor's code.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class ConfigApi {

    /**
     * Revokes the user's grant and disconnects the client.
     */
    public PendingResult<Status> disableFit(GoogleApiClient client) {
        GoogleApiClient.revokeScopes();
        client.disconnect();
        return new PendingResult<>(Status.SUCCESS);
    }
}
