/*
 * Uses a connected client from TestHost to play the watch. fromWatch sends an empty message on a
 * path, delivers it to DataListenerService and returns the names of the services started in
 * response. App services are named in short form, such as ".service.BatteryStatusService", while
 * the library's weather service keeps its full name. The last test runs BatteryStatusService
 * directly and checks the battery level it writes to "/neo_battery_data".
 */
package com.ixmelia.raldafen.neo.service;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.view.KeyEvent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.ixmelia.raldafen.neo.TestHost;
import com.raldafen.watch.common.manager.DataManager;
import com.raldafen.watch.lib.common.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's side of the data layer: messages from the watch, delivered to DataListenerService,
 * and the battery level the phone sends.
 */
@RunWith(RobolectricTestRunner.class)
public class DataListenerServiceTest {

    private Context app;
    private GoogleApiClient watch;

    @Before
    public void setUp() {
        TestHost.reset();
        app = TestHost.app();
        watch = TestHost.connectedClient();
    }

    /**
     * The message carries an empty DataMap, so only the path selects what the service does.
     */
    private List<String> fromWatch(String path) {
        DataManager.getInstance().sendMessageDataMap(watch, null, new DataMap(), path);
        return TestHost.classNames(TestHost.deliver());
    }

    @Test
    public void startOfTheFaceStartsServicesAndSendsTheSavedConfigBack() {
        // Values saved before the start message must come back to the watch in the config data
        // item.
        PreferencesUtil.savePrefs(app, "neo_use_24h_format", true);
        PreferencesUtil.savePrefs(app, "neo_key_place_2", "7");

        List<String> started = fromWatch("/neo_start_watch_face");

        assertTrue(started.toString(), started.contains(".service.BatteryStatusService"));
        assertTrue(started.toString(), started.contains("com.raldafen.watch.common.weather.service.UpdateWeatherService"));
        DataMap onWatch = TestHost.dataItem("/neo_config_data");
        assertTrue(onWatch.getBoolean("neo_use_24h_format"));
        assertEquals("7", onWatch.getString("neo_key_place_2"));
    }

    @Test
    public void stopOfTheFaceStopsThem() {
        fromWatch("/neo_destroy_watch_face");
        List<String> stopped = new ArrayList<>();
        Intent intent;
        // Stopped services are drained until null, so every stop caused by the destroy message is
        // collected.
        while ((intent = shadowOf(TestHost.app()).getNextStoppedService()) != null) {
            stopped.add(intent.getComponent().getShortClassName());
        }
        assertTrue(stopped.toString(), stopped.contains(".service.BatteryStatusService"));
        assertTrue(stopped.toString(), stopped.contains("com.raldafen.watch.common.weather.service.UpdateWeatherService"));
    }

    @Test
    public void playerCommandsSendMediaKeys() {
        fromWatch("/neo_command_player_start_stop");
        fromWatch("/neo_command_player_rewind");
        fromWatch("/neo_command_player_ff");

        List<Integer> keys = new ArrayList<>();
        for (Intent broadcast : shadowOf(TestHost.app()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(broadcast.getAction())) {
                KeyEvent event = broadcast.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // Only key-down events are counted, so each command counts once even if a matching
                // key-up is also broadcast.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    keys.add(event.getKeyCode());
                }
            }
        }
        assertEquals(java.util.Arrays.asList(KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PREVIOUS,
                KeyEvent.KEYCODE_MEDIA_NEXT), keys);
    }

    @Test
    public void volumeCommandsStepTheMusicStream() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting from volume 5, two up messages must give 7 and one down must give 6, one step
        // per message.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        fromWatch("/neo_volume_up");
        fromWatch("/neo_volume_up");
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        fromWatch("/neo_volume_down");
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void requestsStartTheMatchingService() {
        List<Intent> battery = new ArrayList<>();
        // fromWatch is skipped here because the test needs the started intent's extra, not just
        // its class name.
        DataManager.getInstance().sendMessageDataMap(watch, null, new DataMap(), "/neo_battery_data");
        battery.addAll(TestHost.deliver());
        assertEquals(1, battery.size());
        assertTrue(battery.get(0).getBooleanExtra("neo_update_battery_now", false));

        assertEquals("[.service.StepHistoryService]", fromWatch("/neo_check_steps").toString());
        assertEquals("[com.raldafen.watch.common.weather.service.UpdateWeatherService]", fromWatch("/neo_update_weather_on_phone").toString());
    }

    @Test
    public void colourChangedOnTheWatchIsSavedAndBroadcast() {
        DataMap colour = new DataMap();
        colour.putInt("neo_bg_interactive_color", 0xFF4527A0);
        // The colour arrives as a data item change rather than a message, and must be saved and
        // announced with an UPDATE_COLORS broadcast.
        DataManager.getInstance().syncDataMap(watch, colour, "/neo_config_data", false);
        TestHost.deliver();

        assertEquals(0xFF4527A0, PreferencesUtil.getPrefs(app, "neo_bg_interactive_color", 0));
        boolean broadcast = false;
        for (Intent intent : shadowOf(TestHost.app()).getBroadcastIntents()) {
            broadcast |= "UPDATE_COLORS".equals(intent.getAction());
        }
        assertTrue(broadcast);
    }

    @Test
    public void batteryLevelEndsInADataItemAndOnlyChangesAreSent() {
        // The sticky battery broadcast is in place before the service runs, so it reads level 57
        // and writes it to the data item.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        TestHost.run(new Intent(app, BatteryStatusService.class));
        TestHost.deliver();
        assertEquals(57, TestHost.dataItem("/neo_battery_data").getInt("neo_level"));

        DataMap other = new DataMap();
        other.putInt("neo_level", 12);
        // The watch side overwrites the item with 12; broadcasting 57 again leaves it at 12, so
        // the service sends a level only when it differs from the one it last sent.
        DataManager.getInstance().syncDataMap(watch, other, "/neo_battery_data", false);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        TestHost.deliver();
        assertEquals("the confirmed level is not sent again", 12, TestHost.dataItem("/neo_battery_data").getInt("neo_level"));

        // Level 56 differs from 57, so it is sent and replaces the item's value.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 56));
        TestHost.deliver();
        assertEquals(56, TestHost.dataItem("/neo_battery_data").getInt("neo_level"));
    }
}
