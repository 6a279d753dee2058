/*
 * Drives MyGcmListenerService under Robolectric with push intents and reads back what the
 * NotificationManager shadow holds. Before each test, setUp resets TestHost, starts OutsideServer
 * and takes the app context; push() then sends one intent through TestHost.run and waits until a
 * notification exists. The tests expect the article_id extra as the notification title and the
 * title extra as its text. They also expect a large icon fetched from the icon URL, or the
 * launcher icon when that fetch fails, and a content intent that opens MainActivity with a
 * closable push card. With the enable_push preference off, nothing may be posted.
 */
package com.ixmelia.raldafen.neo.service.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.view.View;

import com.ixmelia.raldafen.neo.R;
import com.ixmelia.raldafen.neo.TestHost;
import com.ixmelia.raldafen.neo.activity.MainActivity;
import com.raldafen.watch.lib.common.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import outside.OutsideServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message from the host to MyGcmListenerService, and the notification it posts.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGcmListenerServiceTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        OutsideServer.start();
        app = TestHost.app();
    }

    /**
     * Builds the receive-action intent aimed explicitly at the service, with every extra as a
     * string, so vibrate and sound travel as "true" and "false". It returns the whole list so a
     * caller can check that exactly one notification came.
     */
    private List<Notification> push(String icon) throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, MyGcmListenerService.class)
                .putExtra("from", "123456").putExtra("title", "A new face is out").putExtra("article_id", "Neo Sport")
                .putExtra("icon", icon).putExtra("vibrate", "true").putExtra("sound", "false");
        TestHost.run(push);
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The wait lets the list be read only after the shadow holds a notification, rather than
        // straight after the run returns.
        TestHost.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        return shadowOf(notifications).getAllNotifications();
    }

    /** The colour near the top of the large icon: pink for the pushed ring, blue for the launcher icon. */
    private int largeIconTopColor(Notification notification) {
        Icon icon = notification.extras.getParcelable(Notification.EXTRA_LARGE_ICON);
        Bitmap bitmap = ((BitmapDrawable) icon.loadDrawable(app)).getBitmap();
        // Samples the middle column one twelfth of the way down, so a 96 by 96 bitmap gives pixel
        // (48, 8). The OR sets alpha to 0xFF so that a partly transparent pixel still compares by
        // its colour alone.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 12) | 0xFF000000;
    }

    @Test
    public void aPushPostsANotificationThatOpensTheNewFaceCard() throws Exception {
        List<Notification> posted = push("http://www.vendor.example/images/push-icon.png");
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Neo Sport", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new face is out", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("the pushed icon", 0xFFFF4081, largeIconTopColor(notification));
        assertTrue(notification.vibrate.length > 0);

        // getSavedIntent reads the intent held by the PendingIntent without sending it, and
        // starting the activity with that intent mirrors a tap on the notification.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.push_card_view).getVisibility());
        activity.findViewById(R.id.image_close_push_card_view).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.push_card_view).getVisibility());
    }

    @Test
    public void anIconThatFailsLeavesTheLauncherIcon() throws Exception {
        Notification notification = push("http://www.vendor.example/images/missing.png").get(0);
        assertEquals("the launcher icon", 0xFF1875D1, largeIconTopColor(notification));
    }

    @Test
    public void withNotificationsTurnedOffNothingIsPosted() throws Exception {
        PreferencesUtil.savePrefs(app, "enable_push", false);
        Intent push = new Intent(app, MyGcmListenerService.class).putExtra("title", "ignored");
        TestHost.run(push);
        // No notification is expected, so there is no condition to wait for; three deliveries give
        // the service a fixed number of steps instead.
        for (int i = 0; i < 3; i++) {
            TestHost.deliver();
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(!PreferencesUtil.getPrefs(app, "show_new_watchface", false));
    }
}
