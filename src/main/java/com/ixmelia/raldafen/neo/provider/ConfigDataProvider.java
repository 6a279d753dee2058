/*
 * Copies the saved preferences, key by key, into a DataMap, taking each default from Constants or
 * from the weather and screen-time enums. The class keeps no state besides its lazily created
 * instance, so every call reads the preferences afresh. The given map is filled in place and
 * returned. The cached weather JSON is added only when it is not empty.
 */
package com.ixmelia.raldafen.neo.provider;

import android.content.Context;

import com.google.android.gms.wearable.DataMap;
import com.raldafen.watch.common.weather.service.model.WeatherRefreshType;
import com.raldafen.watch.common.weather.service.util.WeatherUtil;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.raldafen.watch.lib.common.ScreenTimeType;

/**
 * The phone's saved settings as a DataMap under the keys the watch face reads, with the same
 * defaults as the settings screen.
 */
public class ConfigDataProvider {

    /**
     * The single instance is created on the first getInstance call. After that, all callers share
     * it.
     */
    private static ConfigDataProvider instance;

    public static ConfigDataProvider getInstance() {
        if (instance == null) {
            instance = new ConfigDataProvider();
        }
        return instance;
    }

    /**
     * Fills the given map in place and returns it.
     */
    public DataMap getDataMap(Context context, DataMap config) {
        // Each of the four component slots defaults to its own placeholder value, so a slot that
        // was never saved still holds a value.
        config.putString(Constants.KEY_COMPONENT_PLACEHOLDER_1, PreferencesUtil.getPrefs(context, Constants.KEY_COMPONENT_PLACEHOLDER_1, Constants.KEY_PLACEHOLDER_VALUE_1));
        config.putString(Constants.KEY_COMPONENT_PLACEHOLDER_2, PreferencesUtil.getPrefs(context, Constants.KEY_COMPONENT_PLACEHOLDER_2, Constants.KEY_PLACEHOLDER_VALUE_2));
        config.putString(Constants.KEY_COMPONENT_PLACEHOLDER_3, PreferencesUtil.getPrefs(context, Constants.KEY_COMPONENT_PLACEHOLDER_3, Constants.KEY_PLACEHOLDER_VALUE_3));
        config.putString(Constants.KEY_COMPONENT_PLACEHOLDER_4, PreferencesUtil.getPrefs(context, Constants.KEY_COMPONENT_PLACEHOLDER_4, Constants.KEY_PLACEHOLDER_VALUE_4));
        // The refresh time is in minutes, and the default H_4 gives 240.
        config.putInt(Constants.KEY_WEATHER_REFRESH, PreferencesUtil.getPrefs(context, Constants.KEY_WEATHER_REFRESH, WeatherRefreshType.H_4.getRefreshTime()));
        // The screen time defaults to the value of S_5.
        config.putInt(Constants.KEY_SCREEN_TIME, PreferencesUtil.getPrefs(context, Constants.KEY_SCREEN_TIME, ScreenTimeType.S_5.getScreenTime()));
        // The colours are stored as ints, each with its own default from Constants.
        config.putInt(Constants.KEY_BG_INTERACTIVE_COLOR, PreferencesUtil.getPrefs(context, Constants.KEY_BG_INTERACTIVE_COLOR, Constants.DEFAULT_BG_INTERACTIVE_COLOR_VALUE));
        config.putInt(Constants.KEY_BG_AMBIENT_COLOR, PreferencesUtil.getPrefs(context, Constants.KEY_BG_AMBIENT_COLOR, Constants.DEFAULT_BG_AMBIENT_COLOR_VALUE));
        config.putInt(Constants.KEY_TEXT_COLOR, PreferencesUtil.getPrefs(context, Constants.KEY_TEXT_COLOR, Constants.DEFAULT_TEXT_COLOR_VALUE));
        config.putInt(Constants.KEY_BG, PreferencesUtil.getPrefs(context, Constants.KEY_BG, Constants.DEFAULT_BG));
        // The boolean flags default to false, apart from the interactive flag below and the two
        // flags that take their defaults from Constants.
        config.putBoolean(Constants.KEY_USE_24H_FORMAT, PreferencesUtil.getPrefs(context, Constants.KEY_USE_24H_FORMAT, false));
        config.putBoolean(Constants.KEY_SMOOTH_SECOND, PreferencesUtil.getPrefs(context, Constants.KEY_SMOOTH_SECOND, false));
        config.putBoolean(Constants.KEY_FULL_AMBIENT, PreferencesUtil.getPrefs(context, Constants.KEY_FULL_AMBIENT, false));
        config.putBoolean(Constants.KEY_USE_ANIMATION, PreferencesUtil.getPrefs(context, Constants.KEY_USE_ANIMATION, false));
        // This is the only flag whose literal default is true.
        config.putBoolean(Constants.KEY_USE_INTERACTIVE, PreferencesUtil.getPrefs(context, Constants.KEY_USE_INTERACTIVE, true));
        config.putBoolean(Constants.KEY_USE_TAP_INDICATOR, PreferencesUtil.getPrefs(context, Constants.KEY_USE_TAP_INDICATOR, false));
        config.putBoolean(Constants.KEY_TRANSPARENT_PEEK, PreferencesUtil.getPrefs(context, Constants.KEY_TRANSPARENT_PEEK, false));
        config.putBoolean(Constants.KEY_OK_CENTER, PreferencesUtil.getPrefs(context, Constants.KEY_OK_CENTER, false));
        config.putBoolean(Constants.KEY_SMALL_PEEK_CARD, PreferencesUtil.getPrefs(context, Constants.KEY_SMALL_PEEK_CARD, false));
        // The shortcut flag chosen here is what the shortcut row and the digital seconds read when
        // they decide whether to draw and where.
        config.putBoolean(Constants.KEY_SHOW_SHORTCUTS, PreferencesUtil.getPrefs(context, Constants.KEY_SHOW_SHORTCUTS, Constants.KEY_SHORTCUTS_DEFAULT));
        config.putBoolean(Constants.KEY_USE_PREMIUM, PreferencesUtil.getPrefs(context, Constants.KEY_USE_PREMIUM, Constants.KEY_USE_PREMIUM_DEFAULT));
        String weatherJson = WeatherUtil.getCurrentWeatherDataAsJson(context);
        // An empty JSON skips the put, so a KEY_WEATHER_DATA already in the given map is kept
        // rather than overwritten.
        if (!weatherJson.isEmpty()) {
            config.putString(Constants.KEY_WEATHER_DATA, weatherJson);
        }
        return config;
    }
}
