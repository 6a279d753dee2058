/*
 * Robolectric tests that start the watch face as its host would, then drive it with taps, phone
 * messages, visibility changes and battery broadcasts. Outcomes are read three ways: the engine's
 * private config through TestHost, pixels of the drawn frame, and the message paths recorded on
 * the phone side. Each helper follows an input with TestHost.deliver, so queued data-layer work
 * reaches its listener services, and then with invalidate, so the next frame reflects it.
 */
package com.ixmelia.raldafen.neo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.util.WatchOption;
import com.ixmelia.raldafen.neo.service.BatteryStatusService;
import com.raldafen.watch.common.manager.DataManager;
import com.raldafen.watch.lib.common.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch face, started the way the watch-face host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalRaldaFenServiceTest {

    private CanvasWatchFaceService.Engine engine;
    private GoogleApiClient phone;

    @Before
    public void setUp() {
        // Process-wide state left by earlier tests is cleared before the face starts, because the
        // face reads it during start-up.
        TestHost.reset();
        phone = TestHost.connectedClient();
        engine = TestHost.startFace();
    }

    private ConfigData config() {
        return TestHost.faceConfig(engine);
    }

    private void tap(int x, int y) {
        engine.onTapCommand(CanvasWatchFaceService.TAP_TYPE_TAP, x, y, 0);
        // Delivering before the redraw lets config changes sent over the data layer land before
        // the frame or config is checked.
        TestHost.deliver();
        engine.invalidate();
    }

    private void fromPhone(DataMap config) {
        // Sends the map on the config path as the phone would; the face sees it only once deliver
        // hands it to the listener.
        DataManager.getInstance().sendMessageDataMap(phone, null, config, "/neo_config_data");
        TestHost.deliver();
        engine.invalidate();
    }

    private void premium() {
        // Buys and enables premium through the settings screen, then redraws so the face draws
        // with premium on.
        TestHost.usePremium();
        engine.invalidate();
    }

    /** How many pixels of the frame within the rectangle are close to the colour. */
    private int pixels(int left, int top, int right, int bottom, int color) {
        Bitmap frame = engine.getFrame();
        int count = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                int p = frame.getPixel(x, y);
                // Each channel must lie within 39 of the target, which absorbs antialiasing; a 20
                // by 20 rectangle holds 400 pixels, so a count of 400 means every pixel matched.
                if (Math.abs(Color.red(p) - Color.red(color)) < 40 && Math.abs(Color.green(p) - Color.green(color)) < 40
                        && Math.abs(Color.blue(p) - Color.blue(color)) < 40) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void drawsTheDigitalFaceAndItsAmbientForm() {
        // The rectangle 100..120 by 230..250 is 20 by 20, so 400 requires the whole patch to be
        // the background colour.
        assertTrue("background", pixels(100, 230, 120, 250, 0xFF263238) == 400);
        assertTrue("white hours and date", pixels(60, 80, 260, 190, Color.WHITE) > 500);

        engine.onAmbientModeChanged(true);
        assertEquals("ambient background", 400, pixels(100, 230, 120, 250, Color.BLACK));
        assertTrue("the time still shows", pixels(60, 120, 260, 190, Color.WHITE) > 200);
    }

    @Test
    public void tapsSwitchTheClockLockAndCycleTheColour() throws Exception {
        tap(270, 200);
        assertFalse(config().isDigital());
        // The switch is also published as a data item, so the stored neo_digital flag must follow
        // the tap.
        assertFalse(TestHost.dataItem("/neo_config_data").getBoolean("neo_digital"));
        tap(60, 220);
        assertTrue("without premium a place holder switches to digital", config().isDigital());
        tap(200, 266);
        assertFalse(config().isDigital());
        tap(40, 180);
        assertTrue(config().isDigital());

        // The bottom-centre tap toggles the lock; the next steps check that a locked face ignores
        // the centre and that a second tap unlocks it.
        tap(160, 280);
        assertTrue(config().isLocked());
        tap(160, 150);
        assertEquals("locked, the centre does nothing", 0, config().getColorPreset());
        tap(160, 280);
        assertFalse(config().isLocked());

        // Unlocked, a centre tap or a tap at 246,108 moves the preset on by one; preset 1 sets the
        // background colour and also writes it to the default preferences under
        // neo_bg_interactive_color.
        tap(160, 150);
        assertEquals(1, config().getColorPreset());
        assertEquals(Color.parseColor("#1875D1"), config().getBackgroundColor());
        assertEquals("the phone keeps the colour", Color.parseColor("#1875D1"),
                PreferencesUtil.getPrefs(TestHost.app(), "neo_bg_interactive_color", 0));
        tap(246, 108);
        assertEquals(2, config().getColorPreset());
    }

    @Test
    public void premiumPlaceHoldersAndTheWeatherOpenTheViews() throws Exception {
        premium();
        // With premium, the place holder tap that switched to digital opens the stopwatch instead;
        // each later tap depends on the view the previous tap left open.
        tap(60, 220);
        assertEquals(WatchOption.STOPWATCH, config().getViewOption());
        tap(160, 90);
        assertTrue(config().isStopWatchRunning());
        tap(160, 230);
        assertFalse("back resets the stopwatch", config().isStopWatchRunning());
        tap(106, 260);
        assertEquals(WatchOption.PLAYER, config().getViewOption());
        tap(200, 266);
        assertEquals(WatchOption.COMPASS, config().getViewOption());
        tap(240, 240);
        assertEquals(WatchOption.STEPS, config().getViewOption());
        tap(160, 44);
        assertEquals(WatchOption.FORECAST, config().getViewOption());
        tap(160, 230);
        assertEquals(WatchOption.CLOCK, config().getViewOption());
    }

    @Test
    public void theCompassListensOnlyWhileTheFaceShows() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) TestHost.app().getSystemService(Context.SENSOR_SERVICE));
        premium();
        tap(200, 266);
        assertEquals(WatchOption.COMPASS, config().getViewOption());
        // Entering the compass view registers a sensor listener, which the shadow sensor manager
        // exposes for counting.
        assertFalse(sensors.getListeners().isEmpty());

        engine.onVisibilityChanged(false);
        assertTrue("hidden", sensors.getListeners().isEmpty());
        engine.onVisibilityChanged(true);
        engine.invalidate();
        assertFalse("shown again", sensors.getListeners().isEmpty());
        engine.onDestroy();
        assertTrue("destroyed", sensors.getListeners().isEmpty());
    }

    @Test
    public void configFromThePhoneReachesTheFace() throws Exception {
        DataMap config = new DataMap();
        config.putBoolean("neo_use_24h_format", true);
        config.putInt("neo_screen_time", 10000);
        config.putString("neo_key_place_1", "3");
        // Only three keys are sent; the last assertion checks that an absent key keeps its default
        // instead of being cleared.
        fromPhone(config);

        assertTrue(config().isUse24hFormat());
        assertEquals(10000, config().getScreenTime());
        assertEquals("3", config().getPlaceHolderType1());
        assertEquals("defaults fill the missing keys", "1", config().getPlaceHolderType2());
    }

    @Test
    public void requestsArriveOnThePhonesPaths() throws Exception {
        // Start-up messages are checked with containsAll, so their order and any extra paths do
        // not matter.
        assertTrue(TestHost.phoneMessages.toString(), TestHost.phoneMessages.containsAll(Arrays.asList(
                "/neo_start_watch_face", "/neo_update_weather_on_phone", "/neo_battery_data", "/neo_check_steps")));

        premium();
        tap(106, 260);
        // Cleared after the player opens, so only the following taps and the destroy are recorded;
        // assertEquals then fixes their order as well.
        TestHost.phoneMessages.clear();
        tap(100, 160);
        tap(220, 160);
        tap(160, 90);
        tap(246, 108);
        tap(70, 108);
        engine.onDestroy();
        // Delivering after onDestroy lets the last message reach the phone side before the list is
        // compared.
        TestHost.deliver();
        assertEquals(Arrays.asList("/neo_command_player_rewind", "/neo_command_player_ff", "/neo_command_player_start_stop",
                "/neo_volume_up", "/neo_volume_down", "/neo_destroy_watch_face"), TestHost.phoneMessages);
    }

    @Test
    public void thePhonesBatteryShowsOnTheFace() throws Exception {
        Context app = TestHost.app();
        // No pixels of the battery blue may show before any phone battery level is known.
        assertEquals(0, pixels(190, 60, 232, 78, 0xFF29B6F6));
        // A sticky broadcast stays available, so the battery service run next can read level 57
        // though it starts afterwards.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        TestHost.run(new Intent(app, BatteryStatusService.class));
        TestHost.deliver();
        engine.invalidate();

        assertEquals(57, config().getBatteryLevel());
        assertTrue(pixels(190, 60, 232, 78, 0xFF29B6F6) > 50);
    }

    @Test
    public void aRestartedBatteryServiceStillReachesTheFace() throws Exception {
        Context app = TestHost.app();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        // A first service instance is created, started and destroyed before a second one runs; the
        // later level of 42 must still reach the face.
        Robolectric.buildService(BatteryStatusService.class).create().startCommand(0, 1).destroy();
        TestHost.run(new Intent(app, BatteryStatusService.class));
        TestHost.deliver();
        // No service is started after this broadcast, so 42 can reach the face only through what
        // the second run left listening.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42));
        TestHost.deliver();

        assertEquals(42, config().getBatteryLevel());
    }
}
