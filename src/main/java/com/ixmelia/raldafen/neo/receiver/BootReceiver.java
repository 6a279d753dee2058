package com.ixmelia.raldafen.neo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver to receive broadcast signal on boot.
 */
public class BootReceiver extends BroadcastReceiver {

    /**
     * Boot broadcasts are received here but nothing is done with them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
