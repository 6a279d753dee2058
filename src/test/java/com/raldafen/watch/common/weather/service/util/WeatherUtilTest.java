/*
 * Checks WeatherUtil's temperature rounding, the position lookups of ScreenTimeType and
 * WeatherRefreshType, and a store-and-read round trip of CurrentWeatherData through the app's
 * stored JSON.
 */
package com.raldafen.watch.common.weather.service.util;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.DayForecast;
import com.raldafen.watch.common.weather.service.model.WeatherRefreshType;
import com.raldafen.watch.lib.common.ScreenTimeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WeatherUtilTest {

    @Test
    public void roundsHalfUpInEitherUnit() {
        assertEquals(23, WeatherUtil.getRoundTemp("C", 22.5));
        // -2.5 gives -3, so a half is rounded away from zero, not toward positive infinity.
        assertEquals(-3, WeatherUtil.getRoundTemp("C", -2.5));
        // The value is Celsius converted for the F unit: 21.5 times 9 / 5 plus 32 is 70.7, which
        // rounds to 71.
        assertEquals(71, WeatherUtil.getRoundTemp("F", 21.5));
    }

    @Test
    public void positionLookupsFallBackToFirstEntry() {
        assertEquals(1, ScreenTimeType.getTypePositionByTime(5000));
        assertEquals(0, ScreenTimeType.getTypePositionByTime(4000));
        assertEquals(2, WeatherRefreshType.getTypePositionByTime(WeatherRefreshType.H_4.getRefreshTime()));
        assertEquals(0, WeatherRefreshType.getTypePositionByTime(-1));
    }

    @Test
    public void storedWeatherReadsBack() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(WeatherUtil.getCurrentWeatherData(context));
        assertEquals("", WeatherUtil.getCurrentWeatherDataAsJson(context));

        // The second temperature is the one read back under unit F: getCurrentTemp below returns
        // 68, not 20.
        CurrentWeatherData data = new CurrentWeatherData(20f, 68f, "F", 3,
                Collections.singletonList(new DayForecast(1000L, 10, 20, 2)), new ArrayList<>());
        WeatherUtil.storeCurrentWeatherData(context, data);

        CurrentWeatherData read = WeatherUtil.getCurrentWeatherData(context);
        assertEquals(68f, read.getCurrentTemp(), 0f);
        assertEquals(2, read.dayForecasts.get(0).symbolIcon);
        // Converting the stored JSON by hand gives the same symbol, 3, as reading the stored
        // object.
        assertEquals(3, WeatherUtil.convertJsonToCurrentWeatherData(context, WeatherUtil.getCurrentWeatherDataAsJson(context)).symbol);
    }
}
