/*
 * Stand-in for Google Play services (not served by any package registry here). Phone and watch
 * run in one process, so this stand-in keeps the Wear data layer in-process. Written from the
 * calls this project makes; not the vendor's code.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * A message goes to the app's listener services through an intent, as the paired node delivers it.
 */
public class MessageApi {

    public static class SendMessageResult implements Result {
        private final Status status;

        SendMessageResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        if (!client.isConnected() || !Wearable.PEER_NODE_ID.equals(nodeId)) {
            return new PendingResult<>(new SendMessageResult(Status.NOT_CONNECTED));
        }
        Wearable.deliverToServices(client.getContext(), WearableListenerService.ACTION_MESSAGE_RECEIVED, path, data);
        return new PendingResult<>(new SendMessageResult(Status.SUCCESS));
    }
}
