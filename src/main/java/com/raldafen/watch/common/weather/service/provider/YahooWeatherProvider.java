/*
 * Builds a YQL query that resolves the location to its first matching place and asks for that
 * place's forecast in Celsius, then fetches it as JSON. Each daily entry becomes a DayForecast
 * with its low, high and a weather-type ordinal, while the current condition supplies the
 * temperature and symbol; the hourly list is always empty, and any failure returns null.
 */
package com.raldafen.watch.common.weather.service.provider;

import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raldafen.watch.common.weather.service.model.DayForecast;
import com.raldafen.watch.common.weather.service.model.RaldaFenWeather;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Yahoo's weather feed through YQL, for the place nearest the location, in Celsius.
 */
public class YahooWeatherProvider {

    private static final String TAG = "YahooWeatherProvider";
    private static final String YQL = "select item from weather.forecast where woeid in "
            + "(select woeid from geo.places(1) where text=\"(%.4f,%.4f)\") and u=\"c\"";

    /**
     * Null when the service cannot be reached or answers nothing usable.
     */
    public static RaldaFenWeather getCurrentWeather(Location location) {
        try {
            // appendQueryParameter percent-encodes the quotes, brackets and spaces of the query;
            // Locale.US keeps a decimal point in the coordinates whatever the device locale.
            String url = Uri.parse("http://query.yahooapis.com/v1/public/yql").buildUpon()
                    .appendQueryParameter("q", String.format(Locale.US, YQL, location.getLatitude(), location.getLongitude()))
                    .appendQueryParameter("format", "json").build().toString();
            JsonObject item = ProviderHttp.getJson(url).getAsJsonObject("query").getAsJsonObject("results")
                    .getAsJsonObject("channel").getAsJsonObject("item");
            // No time zone is set, so each forecast date is read as midnight in the device's
            // default zone.
            SimpleDateFormat date = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            List<DayForecast> days = new ArrayList<>();
            for (JsonElement element : item.getAsJsonArray("forecast")) {
                JsonObject day = element.getAsJsonObject();
                String symbol = toSymbol(day.get("code").getAsInt());
                days.add(new DayForecast(date.parse(day.get("date").getAsString()).getTime(), day.get("low").getAsDouble(),
                        day.get("high").getAsDouble(), RaldaFenWeather.getWeatherType(symbol, true).ordinal()));
            }
            JsonObject condition = item.getAsJsonObject("condition");
            // The current condition's code goes through the same table as the daily codes, so both
            // use the same words.
            return new RaldaFenWeather(condition.get("temp").getAsFloat(), toSymbol(condition.get("code").getAsInt()),
                    days, new ArrayList<DayForecast>());
        } catch (Exception e) {
            Log.e(TAG, "No weather from Yahoo", e);
            return null;
        }
    }

    /**
     * Yahoo's condition codes (0 to 47) in the common words.
     */
    static String toSymbol(int code) {
        // Codes are matched in this order against ranges and single values; a code listed nowhere,
        // such as 26, or any code above 47 ends at CLOUDY, while any negative code meets this
        // first test.
        if (code <= 4 || (code >= 37 && code <= 39) || code == 45 || code == 47) {
            return RaldaFenWeather.THUNDER;
        } else if ((code >= 5 && code <= 7) || code == 18) {
            return RaldaFenWeather.SLEET;
        } else if ((code >= 8 && code <= 12) || code == 40) {
            return RaldaFenWeather.RAIN;
        } else if ((code >= 13 && code <= 16) || (code >= 41 && code <= 43) || code == 46) {
            return RaldaFenWeather.SNOW;
        } else if (code >= 19 && code <= 22) {
            return RaldaFenWeather.FOG;
        } else if ((code >= 31 && code <= 34) || code == 36) {
            return RaldaFenWeather.CLEAR;
        } else if (code == 29 || code == 30 || code == 44) {
            return RaldaFenWeather.PARTLY_CLOUDY;
        }
        return RaldaFenWeather.CLOUDY;
    }
}
