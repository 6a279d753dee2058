/*
 * Fetches a four-day daily forecast in metric units for a location. Each day becomes a DayForecast
 * with its min, its max and an icon index taken from the daytime form. The result's temperature
 * and symbol come from the first day's "day" temperature and first condition. The hour list is
 * always empty. Any exception, including a missing field or an empty list, yields null.
 */
package com.raldafen.watch.common.weather.service.provider;

import android.location.Location;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raldafen.watch.common.weather.service.model.DayForecast;
import com.raldafen.watch.common.weather.service.model.RaldaFenWeather;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * OpenWeatherMap's daily forecast in metric units; today's day temperature is the current one.
 */
public class OpenWeatherMapProvider {

    private static final String TAG = "OpenWeatherMapProvider";
    /**
     * cnt=4 asks for four days. The coordinates are formatted to four decimals.
     */
    private static final String URL = "http://api.openweathermap.org/data/2.5/forecast/daily?lat=%.4f&lon=%.4f&cnt=4&units=metric";

    /**
     * Null when the service cannot be reached or answers nothing usable.
     */
    public static RaldaFenWeather getCurrentWeather(Location location) {
        try {
            // Locale.US keeps a dot as the decimal separator, even where the default locale uses a
            // comma.
            JsonArray list = ProviderHttp.getJson(String.format(Locale.US, URL, location.getLatitude(), location.getLongitude()))
                    .getAsJsonArray("list");
            List<DayForecast> days = new ArrayList<>();
            for (JsonElement element : list) {
                JsonObject day = element.getAsJsonObject();
                JsonObject temp = day.getAsJsonObject("temp");
                // Only the first condition of each day is used.
                String symbol = toSymbol(day.getAsJsonArray("weather").get(0).getAsJsonObject().get("id").getAsInt());
                // dt is in seconds, so it is scaled to milliseconds. Icons always use the day
                // form, so a clear day gets CLEAR_DAY, ordinal 0.
                days.add(new DayForecast(day.get("dt").getAsLong() * 1000, temp.get("min").getAsDouble(), temp.get("max").getAsDouble(),
                        RaldaFenWeather.getWeatherType(symbol, true).ordinal()));
            }
            // An empty list throws here. The exception is caught below, and the method returns
            // null.
            JsonObject today = list.get(0).getAsJsonObject();
            return new RaldaFenWeather(today.getAsJsonObject("temp").get("day").getAsFloat(),
                    toSymbol(today.getAsJsonArray("weather").get(0).getAsJsonObject().get("id").getAsInt()),
                    days, new ArrayList<DayForecast>());
        } catch (Exception e) {
            Log.e(TAG, "No weather from OpenWeatherMap", e);
            return null;
        }
    }

    /**
     * OpenWeatherMap's condition ids in the common words.
     */
    static String toSymbol(int id) {
        // The order matters. 511 and 611 to 616 are tested before the rain and snow ranges, so 511
        // gives sleet rather than rain and 615 gives sleet rather than snow.
        if (id >= 200 && id < 300) {
            return RaldaFenWeather.THUNDER;
        } else if (id == 511 || (id >= 611 && id <= 616)) {
            return RaldaFenWeather.SLEET;
        } else if (id >= 300 && id < 600) {
            return RaldaFenWeather.RAIN;
        } else if (id >= 600 && id < 700) {
            return RaldaFenWeather.SNOW;
        } else if (id >= 700 && id < 800) {
            return RaldaFenWeather.FOG;
        } else if (id == 800) {
            return RaldaFenWeather.CLEAR;
        } else if (id == 801 || id == 802) {
            return RaldaFenWeather.PARTLY_CLOUDY;
        }
        // Reached for 803, 804 and any id outside the ranges above.
        return RaldaFenWeather.CLOUDY;
    }
}
