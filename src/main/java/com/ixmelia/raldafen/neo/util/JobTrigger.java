package com.ixmelia.raldafen.neo.util;

import com.ixmelia.raldafen.neo.common.ConfigData;
import com.raldafen.watch.common.weather.service.model.WeatherRefreshType;

import java.util.concurrent.TimeUnit;

/**
 * Says when the face should ask the phone for weather and battery data: when the last update, or
 * the last request, is older than the interval. A request counts as an update until the data
 * arrives, so one request goes out per interval.
 */
public class JobTrigger {

    static final long BATTERY_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5);

    private static JobTrigger instance;

    private long lastWeatherUpdateTime;
    private long lastBatteryUpdateTime;

    public static JobTrigger get() {
        if (instance == null) {
            instance = new JobTrigger();
        }
        return instance;
    }

    /**
     * Forgets the last times, so both requests are due at once.
     */
    public void init() {
        lastWeatherUpdateTime = 0;
        lastBatteryUpdateTime = 0;
    }

    /**
     * The interval is the config's weather refresh time in minutes, one hour when it is not set.
     */
    public boolean shouldTriggerWeatherRequest(ConfigData configData) {
        long minutes = configData.weatherUpdateTime > 0 ? configData.weatherUpdateTime : WeatherRefreshType.H_1.getRefreshTime();
        long now = System.currentTimeMillis();
        if (now - lastWeatherUpdateTime > TimeUnit.MINUTES.toMillis(minutes)) {
            lastWeatherUpdateTime = now;
            return true;
        }
        return false;
    }

    public boolean shouldTriggerBatteryRequest() {
        long now = System.currentTimeMillis();
        if (now - lastBatteryUpdateTime > BATTERY_INTERVAL_MS) {
            lastBatteryUpdateTime = now;
            return true;
        }
        return false;
    }

    public void setLastWeatherUpdateTimeNow() {
        lastWeatherUpdateTime = System.currentTimeMillis();
    }

    public void setLastBatteryUpdateTimeNow() {
        lastBatteryUpdateTime = System.currentTimeMillis();
    }
}
