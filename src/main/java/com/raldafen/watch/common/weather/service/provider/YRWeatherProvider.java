/*
 * Downloads yr's compact forecast for the location and folds its time series into two lists: one
 * DayForecast per timestamp, and one per UTC calendar day holding that day's lowest and highest
 * air temperature and a symbol. The current temperature and symbol come from the series' first
 * entry, symbol codes pass through toSymbol before becoming weather-type ordinals, and any failure
 * yields null.
 */
package com.raldafen.watch.common.weather.service.provider;

import android.location.Location;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raldafen.watch.common.weather.service.model.DayForecast;
import com.raldafen.watch.common.weather.service.model.RaldaFenWeather;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The Norwegian Meteorological Institute's location forecast (yr): a time series of temperatures
 * and symbols, folded into days.
 */
public class YRWeatherProvider {

    private static final String TAG = "YRWeatherProvider";
    private static final String URL = "http://api.met.no/weatherapi/locationforecast/2.0/compact?lat=%.4f&lon=%.4f";

    /**
     * Null when the service cannot be reached or answers nothing usable.
     */
    public RaldaFenWeather getCurrentWeather(Location location) {
        try {
            // Locale.US keeps a decimal point in the coordinates; a comma-decimal default locale
            // would print 12.5 as 12,5000 and break the query.
            JsonArray series = ProviderHttp.getJson(String.format(Locale.US, URL, location.getLatitude(), location.getLongitude()))
                    .getAsJsonObject("properties").getAsJsonArray("timeseries");
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            // Timestamps end in a literal Z, so the parser must be in UTC or every parsed time
            // would shift by the device's offset.
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            // LinkedHashMap keeps the days in the order the series first reaches them, which
            // becomes the order of the daily list.
            Map<String, DayForecast> days = new LinkedHashMap<>();
            List<DayForecast> hours = new ArrayList<>();
            for (JsonElement element : series) {
                JsonObject entry = element.getAsJsonObject();
                JsonObject data = entry.getAsJsonObject("data");
                double temp = data.getAsJsonObject("instant").getAsJsonObject("details").get("air_temperature").getAsDouble();
                String symbol = toSymbol(data.getAsJsonObject("next_6_hours").getAsJsonObject("summary").get("symbol_code").getAsString());
                String timeText = entry.get("time").getAsString();
                long time = iso.parse(timeText).getTime();
                DayForecast hour = new DayForecast(time, temp, temp, RaldaFenWeather.getWeatherType(symbol, true).ordinal());
                hours.add(hour);
                // The key is the yyyy-MM-dd prefix of the UTC timestamp, so days split at UTC
                // midnight rather than local midnight.
                String day = timeText.substring(0, 10);
                DayForecast forecast = days.get(day);
                if (forecast == null) {
                    // A day is seeded by its first entry, whose temperature serves as both bounds
                    // and whose symbol stands until a midday entry arrives.
                    days.put(day, new DayForecast(time, temp, temp, hour.symbolIcon));
                } else {
                    forecast.min = Math.min(forecast.min, temp);
                    forecast.max = Math.max(forecast.max, temp);
                    // Characters 11 and 12 are the hour, so only the 12:00 UTC entry replaces the
                    // seeded symbol; a day without one keeps its first entry's symbol.
                    if (timeText.startsWith("12", 11)) {
                        forecast.symbolIcon = hour.symbolIcon;
                    }
                }
            }
            // An empty series makes get(0) throw, which the catch below turns into null.
            JsonObject first = series.get(0).getAsJsonObject().getAsJsonObject("data");
            return new RaldaFenWeather(
                    first.getAsJsonObject("instant").getAsJsonObject("details").get("air_temperature").getAsFloat(),
                    toSymbol(first.getAsJsonObject("next_1_hours").getAsJsonObject("summary").get("symbol_code").getAsString()),
                    new ArrayList<>(days.values()), hours);
        } catch (Exception e) {
            Log.e(TAG, "No weather from yr", e);
            return null;
        }
    }

    /**
     * yr's symbol codes, such as "lightrainshowers_day", in the common words.
     */
    static String toSymbol(String code) {
        // Tests run in order, so a code naming two kinds takes the first: "lightrainandthunder"
        // gives THUNDER, and a code matching none, such as "cloudy", falls through to CLOUDY.
        if (code.contains("thunder")) {
            return RaldaFenWeather.THUNDER;
        } else if (code.contains("sleet")) {
            return RaldaFenWeather.SLEET;
        } else if (code.contains("snow")) {
            return RaldaFenWeather.SNOW;
        } else if (code.contains("rain")) {
            return RaldaFenWeather.RAIN;
        } else if (code.startsWith("fog")) {
            return RaldaFenWeather.FOG;
        } else if (code.startsWith("clearsky")) {
            return RaldaFenWeather.CLEAR;
        } else if (code.startsWith("fair") || code.startsWith("partlycloudy")) {
            return RaldaFenWeather.PARTLY_CLOUDY;
        }
        return RaldaFenWeather.CLOUDY;
    }
}
