/*
 * Turns each incoming GCM message into a status-bar notification, unless the user has turned
 * pushes off in preferences. onMessageReceived hands the data bundle to sendNotification.
 * sendNotification sets a preference flag, blocks while Picasso downloads the icon URL, and builds
 * a notification whose tap action restarts MainActivity with the same flag. setSoundAndVibration
 * then adds lights, vibration and sound before the notification is posted under a fixed id.
 */
package com.ixmelia.raldafen.neo.service.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.squareup.picasso.Picasso;
import com.ixmelia.raldafen.neo.R;
import com.ixmelia.raldafen.neo.activity.MainActivity;

import java.io.IOException;

public class MyGcmListenerService extends GcmListenerService {

    private static final String EXTRA_EXPAND = "expand";
    private static final String EXTRA_DATA = "data";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_ICON = "icon";
    private static final String EXTRA_ID = "article_id";
    private static final String EXTRA_VIBRATE = "vibrate";
    private static final String EXTRA_SOUND = "sound";
    private static String TAG = MyGcmListenerService.class.getSimpleName();

    @Override
    public void onMessageReceived(String from, Bundle data) {
        sendNotification(data);
    }

    private void sendNotification(Bundle data) {
        // The preference defaults to true, so pushes show until the user explicitly disables them.
        if (!PreferencesUtil.getPrefs(this, Constants.KEY_IS_ENABLE_PUSH, true)) {
            Log.d(TAG, "sendNotification: Logged. Skip notifications");
            return;
        }

        Log.d(TAG, "sendNotification: " + data);
        PreferencesUtil.savePrefs(this, Constants.SHOW_NEW_WATCHFACE, true);
        // A constant id makes notify() replace any notification still shown from an earlier
        // message instead of stacking a new one.
        int mNotificationId = 1;

        String vibrate = data.getString(EXTRA_VIBRATE);
        String sound = data.getString(EXTRA_SOUND);
        String title = data.getString(EXTRA_TITLE);
        String id = data.getString(EXTRA_ID);
        String iconUrl = data.getString(EXTRA_ICON);
        Bitmap iconBitmap = null;
        // Picasso's get() loads synchronously, so this call blocks until the image arrives or
        // fails; on IOException the bitmap stays null and the launcher icon is used below.
        try {
            iconBitmap = Picasso.with(getApplicationContext()).load(iconUrl).get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(iconBitmap == null ? BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher) : iconBitmap)
                        .setContentTitle(id)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                        .setContentText(title);
        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.putExtra(Constants.SHOW_NEW_WATCHFACE, true);
        // CLEAR_TASK together with NEW_TASK discards the app's existing task, so MainActivity
        // starts fresh and receives the extra.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on every message.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Boolean.valueOf(String) yields true only for "true" in any case; a missing key (null) or
        // any other text yields false.
        setSoundAndVibration(Boolean.valueOf(vibrate), Boolean.valueOf(sound), mBuilder);
        Notification notification = mBuilder.build();
        mNotifyMgr.notify(mNotificationId, notification);
    }

    /**
     * Lights are set on every notification: blue, 3000 ms on and 3000 ms off; vibration and sound
     * are added only when their flags are true.
     */
    private void setSoundAndVibration(boolean vibrate, boolean sound, NotificationCompat.Builder mBuilder) {
        mBuilder.setLights(Color.BLUE, 3000, 3000);
        if (vibrate) {
            // The first entry is a delay, so the pattern waits 1 s, vibrates 1 s, pauses 1 s,
            // vibrates 1 s, then pauses 1 s.
            mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        }
        if (sound) {
            mBuilder.setSound(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI);
        }
    }
}
