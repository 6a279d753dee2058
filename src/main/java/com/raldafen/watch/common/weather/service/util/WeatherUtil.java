/*
 * Static helpers that round a temperature for display and move one CurrentWeatherData object
 * between ComplexPreferences, Gson JSON strings and callers. The store method and both preference
 * readers share the key Constants.KEY_WEATHER_DATA, so an object written by
 * storeCurrentWeatherData is what getCurrentWeatherData and getCurrentWeatherDataAsJson later
 * return. The two JSON converters work only on the value passed in and leave preferences
 * untouched.
 */
package com.raldafen.watch.common.weather.service.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.WeatherUnitType;
import com.raldafen.watch.lib.common.ComplexPreferences;
import com.raldafen.watch.lib.common.Constants;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class WeatherUtil {
    /**
     * Log tag shared by every Log.d call in this class.
     */
    private final static String TAG = "WeatherUtil";

    /**
     * Treats currentTemp as Celsius: the Celsius code keeps it, the Fahrenheit code applies 32 +
     * 1.8 × value, then HALF_UP rounds to a whole degree, away from zero on ties. Example: 21.5
     * gives 22 in Celsius, or 32 + 38.7 = 70.7 → 71 in Fahrenheit; -2.5 gives -3. weatherUnit must
     * equal one of the two unit codes.
     */
    public static int getRoundTemp(final String weatherUnit, final double currentTemp) {
        BigDecimal bd = null;
        if (WeatherUnitType.CELSIUS.getCode().equals(weatherUnit)) {
            bd = new BigDecimal(currentTemp);
        }
        if(WeatherUnitType.FAHRENHEIT.getCode().equals(weatherUnit)){
            bd = new BigDecimal(32 + (1.8 * currentTemp));
        }
        bd = bd.setScale(0, RoundingMode.HALF_UP);
        return bd.intValue();
    }

    public static CurrentWeatherData getCurrentWeatherData(Context mContext) {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(mContext);
        CurrentWeatherData resultObject = complexPreferences.getObject(Constants.KEY_WEATHER_DATA, CurrentWeatherData.class);
        Log.d(TAG, "Get current weather data: " + resultObject);
        return resultObject;
    }

    /**
     * Same lookup as getCurrentWeatherData, but returns an empty string rather than null when
     * nothing is stored under the key.
     */
    public static String getCurrentWeatherDataAsJson(Context mContext) {
        ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(mContext);
        CurrentWeatherData resultObject = complexPreferences.getObject(Constants.KEY_WEATHER_DATA, CurrentWeatherData.class);
        String currentWeatherDataJson = "";
        if (resultObject != null) {
            Gson gson = new Gson();
            currentWeatherDataJson = gson.toJson(resultObject);
            Log.d(TAG, "Get current weather data as json : " + currentWeatherDataJson);
        }
        return currentWeatherDataJson;
    }

    /**
     * Serializes whatever object is passed in, with no preference lookup, so callers can convert a
     * value they already hold.
     */
    public static String getConvertedCurrentWeatherDataAsJson(Context mContext, CurrentWeatherData resultObject) {
        Gson gson = new Gson();
        String currentWeatherDataJson = gson.toJson(resultObject);
        Log.d(TAG, "Get current weather data as json : " + currentWeatherDataJson);
        return currentWeatherDataJson;
    }

    /**
     * Inverse of the converter above; Gson throws a JsonSyntaxException on malformed JSON.
     */
    public static CurrentWeatherData convertJsonToCurrentWeatherData(Context mContext, String resultObjectJson) {
        Gson gson = new Gson();
        CurrentWeatherData currentWeatherDataJson = gson.fromJson(resultObjectJson, CurrentWeatherData.class);
        Log.d(TAG, "Get current weather data from json : " + resultObjectJson);
        return currentWeatherDataJson;
    }

    /**
     * Overwrites whatever sat under KEY_WEATHER_DATA; commit is called on the same instance right
     * after putObject, and the log line records the object before the write.
     */
    public static void storeCurrentWeatherData(Context mContext, CurrentWeatherData currentWeatherData) {

        ComplexPreferences pref = ComplexPreferences.getComplexPreferences(mContext);
        Log.d(TAG, "Storing weather data: " + currentWeatherData);
        pref.putObject(Constants.KEY_WEATHER_DATA, currentWeatherData);
        pref.commit();
    }
}
