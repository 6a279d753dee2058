/*
 * Stand-in for Google Play services (not served by any package registry here). Phone and watch
 * run in one process, so this stand-in keeps the Wear data layer in-process. Written from the
 * calls this project makes; not the vendor's code.
 */
package com.google.android.gms.wearable;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.gms.common.api.Api;

public class Wearable {
    public static final Api API = new Api("Wearable.API");
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();

    static final String LOCAL_NODE_ID = "local";
    static final String PEER_NODE_ID = "peer";

    /**
     * Starts every service of the app that listens for the data layer with the event in its intent.
     */
    static void deliverToServices(Context context, String action, String path, byte[] data) {
        Intent query = new Intent(WearableListenerService.BIND_LISTENER_INTENT_ACTION).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(query, 0)) {
            Intent intent = new Intent(action)
                    .setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name))
                    .putExtra(WearableListenerService.EXTRA_PATH, path)
                    .putExtra(WearableListenerService.EXTRA_DATA, data);
            context.startService(intent);
        }
    }
}
