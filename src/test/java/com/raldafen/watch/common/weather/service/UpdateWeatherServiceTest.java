/*
 * Runs UpdateWeatherService end to end against OutsideServer: a chosen city or a simulated device
 * fix picks the place, a preference picks the provider, and update() runs the service and reads
 * back what WeatherUtil stored. update() first sets the last-update time to -1, then waits until
 * that time is positive and the service's client is disconnected. It therefore returns only after
 * this run has stored fresh data and released its client. The tests compare the stored data with
 * the watch face's config, check that a failed run keeps earlier data, and check that destroying
 * the service ends its worker thread.
 */
package com.raldafen.watch.common.weather.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.ixmelia.raldafen.neo.TestHost;
import com.ixmelia.raldafen.neo.common.ConfigData;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.RaldaFenWeather;
import com.raldafen.watch.common.weather.service.util.WeatherUtil;
import com.raldafen.watch.lib.common.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.Set;

import outside.OutsideServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Weather updates through each provider, from the stand-in for the outside services to the face.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateWeatherServiceTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        OutsideServer.start();
        app = TestHost.app();
    }

    /**
     * Selects a fixed location instead of a device fix; the coordinates are saved as floats, so
     * they read back as the nearest float values.
     */
    private void chooseCity(double latitude, double longitude) {
        PreferencesUtil.savePrefs(app, "neo_location_type", "neo_selected_location");
        PreferencesUtil.savePrefs(app, "neo_lat", (float) latitude);
        PreferencesUtil.savePrefs(app, "neo_lng", (float) longitude);
    }

    /**
     * Reads the private mGoogleApiClient field by reflection. Renaming or retyping that field
     * makes getDeclaredField or the cast throw, which fails every test that calls this.
     */
    private static boolean connected(UpdateWeatherService service) throws Exception {
        Field client = UpdateWeatherService.class.getDeclaredField("mGoogleApiClient");
        client.setAccessible(true);
        return ((GoogleApiClient) client.get(service)).isConnected();
    }

    private CurrentWeatherData update() throws Exception {
        // Clearing the time to -1 keeps the wait below from passing on a value left by an earlier
        // run.
        PreferencesUtil.savePrefs(app, "neo_weather_last_update", -1L);
        UpdateWeatherService service = TestHost.run(new Intent(app, UpdateWeatherService.class));
        TestHost.waitFor(() -> PreferencesUtil.getPrefs(app, "neo_weather_last_update", -1L) > 0 && !connected(service));
        TestHost.deliver();
        assertFalse("the run lets go of its client", connected(service));
        return WeatherUtil.getCurrentWeatherData(app);
    }

    @Test
    public void eachProviderGivesTheChosenCitysWeatherToTheWatch() throws Exception {
        CanvasWatchFaceService.Engine face = TestHost.startFace();
        chooseCity(59.91, 10.75);
        String[] providers = {"YR", "OpenWeatherMap", "Yahoo"};
        for (String provider : providers) {
            PreferencesUtil.savePrefs(app, "neo_weather_provider", provider);
            CurrentWeatherData stored = update();

            // The 0.6 tolerance accepts any temperature from -3.1 to -1.9, so the three providers
            // may answer slightly differently for the same place.
            assertEquals(provider, -2.5f, stored.tempC, 0.6f);
            assertEquals(provider, RaldaFenWeather.WeatherType.SNOW.ordinal(), stored.symbol);
            assertEquals(provider, 4, stored.dayForecasts.size());
            assertEquals(provider, RaldaFenWeather.WeatherType.CLEAR_DAY.ordinal(), stored.dayForecasts.get(2).symbolIcon);
            assertTrue(provider, stored.dayForecasts.get(1).max > stored.dayForecasts.get(1).min);

            ConfigData watch = TestHost.faceConfig(face);
            // Zero tolerance: the face must hold exactly the value that was stored.
            assertEquals(provider, stored.tempC, watch.getCurrentWeatherData().tempC, 0f);
            assertEquals(provider, stored.symbol, watch.getCurrentWeatherData().symbol);
            assertEquals(provider, 4, watch.getCurrentWeatherData().dayForecasts.size());
        }
    }

    @Test
    public void automaticLocationUsesTheDevicesFix() throws Exception {
        shadowOf(TestHost.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.68);
        fix.setLongitude(139.69);
        shadowOf(locations).simulateLocation(fix);

        assertEquals("Tokyo", 11.3f, update().tempC, 0.01f);
    }

    @Test
    public void aFailingProviderLeavesTheOldWeather() throws Exception {
        chooseCity(51.5, -0.12);
        assertEquals(8.4f, update().tempC, 0.01f);

        chooseCity(0, 0);
        // update() is not used here because it clears the last-update time and waits for a new
        // one. This run is checked only for keeping the old data, after a fixed ten deliveries.
        UpdateWeatherService service = TestHost.run(new Intent(app, UpdateWeatherService.class));
        for (int i = 0; i < 10; i++) {
            TestHost.deliver();
        }
        assertEquals("no weather is known there", 8.4f, WeatherUtil.getCurrentWeatherData(app).tempC, 0.01f);
        assertFalse("the run lets go of its client", connected(service));
    }

    @Test
    public void aStoppedServiceEndsItsWorkerThread() throws Exception {
        // Threads alive before create are excluded, so only a thread the service started can
        // match; if none matches, worker stays null and join throws NullPointerException.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceController<UpdateWeatherService> service = Robolectric.buildService(UpdateWeatherService.class).create();
        Thread worker = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().contains("UpdateWeatherService")) {
                worker = thread;
            }
        }
        service.destroy();
        // Waits at most 5000 ms for the worker to end before checking it.
        worker.join(5000);
        assertFalse(worker.isAlive());
    }
}
