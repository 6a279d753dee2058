/*
 * Wraps the app's default SharedPreferences with a getter and a setter per value type, plus one
 * config object serialised by Gson under its own key and read back into the class the caller
 * names.
 */
package com.raldafen.watch.lib.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * Reads and writes single values in the default shared preferences, and the watch face's whole
 * config object as JSON.
 */
public class PreferencesUtil {

    private static final String KEY_CONFIG_DATA = "neo_config_data";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPrefs(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static int getPrefs(Context context, String key, int defaultValue) {
        // SharedPreferences getters throw ClassCastException when the key holds another type, for
        // example an int read back through the long overload.
        return prefs(context).getInt(key, defaultValue);
    }

    public static long getPrefs(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static float getPrefs(Context context, String key, float defaultValue) {
        return prefs(context).getFloat(key, defaultValue);
    }

    public static boolean getPrefs(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void savePrefs(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the value, but the disk write is not finished on return.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void savePrefs(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void savePrefs(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void savePrefs(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static void savePrefs(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns the stored config object, or null when none has been stored yet.
     */
    public static Object getConfigData(Context context, Class<?> type) {
        String json = prefs(context).getString(KEY_CONFIG_DATA, null);
        // Uses a fresh Gson per call; the caller must cast the Object result to the class it
        // passed.
        return json == null ? null : new Gson().fromJson(json, type);
    }

    public static void storeConfigData(Context context, Object configData) {
        // Each call replaces the whole stored object, so a caller changing one field must store
        // the complete object it read.
        prefs(context).edit().putString(KEY_CONFIG_DATA, new Gson().toJson(configData)).apply();
    }
}
