/*
 * Opens the paid settings screen, then the location dialog, and chooses the selected-location mode
 * before each test. search types a query and lets the city lookup run, waiting for results only
 * when matches are expected. One test taps a found city and checks that it is saved and shown, and
 * that the weather update it starts fills in the temperature and the update time. The other checks
 * that an unknown name lists nothing and leaves the location type unchanged.
 */
package com.ixmelia.raldafen.neo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmelia.raldafen.neo.R;
import com.ixmelia.raldafen.neo.TestHost;
import com.ixmelia.raldafen.neo.activity.MainActivity;
import com.raldafen.watch.common.weather.service.util.WeatherUtil;
import com.raldafen.watch.lib.common.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location dialog and the weather update from the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationAndWeatherTest {

    private MainActivity activity;
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        activity = TestHost.openPaidSettings();
        TestHost.click(activity.findViewById(R.id.textViewLocation));
        dialog = ShadowDialog.getLatestDialog();
        // Each test starts in selected-location mode, which the unknown-city test relies on when
        // it checks the stored type.
        TestHost.click(dialog.findViewById(R.id.selectedLocationRadioBtn));
    }

    private ListView search(String query, boolean expectMatches) throws Exception {
        ((EditText) dialog.findViewById(R.id.location_query)).setText(query);
        // Advancing the main looper clock by 600 ms runs any lookup posted with a delay of up to
        // that after the text changed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        final ListView cities = (ListView) dialog.findViewById(android.R.id.list);
        if (expectMatches) {
            TestHost.waitFor(() -> cities.getAdapter().getCount() > 0);
        } else {
            // With no result to wait for, four delivery rounds give the lookup its chance to
            // finish before the empty list is checked.
            for (int i = 0; i < 4; i++) {
                TestHost.deliver();
            }
        }
        return cities;
    }

    @Test
    public void aTypedCityIsListedAndTheTappedOneGetsTheWeather() throws Exception {
        ListView cities = search("Lon", true);
        assertEquals(1, cities.getAdapter().getCount());

        // getView builds the first row directly, so its name can be clicked without laying out the
        // list.
        cities.getAdapter().getView(0, null, cities).findViewById(R.id.cityName).performClick();
        List<Intent> started = TestHost.deliver();

        assertFalse(dialog.isShowing());
        assertEquals("London", PreferencesUtil.getPrefs(activity, "neo_selected_city", ""));
        // London's latitude, 51.5072, is saved as a float and compared within 0.001.
        assertEquals(51.5072f, PreferencesUtil.getPrefs(activity, "neo_lat", 0f), 0.001f);
        assertEquals("London", ((TextView) activity.findViewById(R.id.textViewLocation)).getText().toString());
        assertEquals("com.raldafen.watch.common.weather.service.UpdateWeatherService", started.get(0).getComponent().getClassName());

        // Running the started service performs the weather update, and the screen shows its time
        // once the update completes.
        TestHost.run(started.get(0));
        final TextView lastUpdate = (TextView) activity.findViewById(R.id.lastUpdateWeatherTime);
        TestHost.waitFor(() -> lastUpdate.getText().length() > 0);
        assertEquals(8.4f, WeatherUtil.getCurrentWeatherData(activity).tempC, 0.01f);
        // The update time must read as year-month-day hour:minute:second, for example 2000-01-02
        // 03:04:05.
        assertTrue(lastUpdate.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void anUnknownCityListsNothing() throws Exception {
        ListView cities = search("Xyz", false);
        assertEquals(0, cities.getAdapter().getCount());
        assertEquals("neo_selected_location", PreferencesUtil.getPrefs(activity, "neo_location_type", ""));
    }
}
