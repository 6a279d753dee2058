package com.raldafen.watch.common.weather.service.model;

/**
 * One day of a forecast: its start in milliseconds, the lowest and highest temperature in Celsius
 * and the index of its weather icon.
 */
public class DayForecast {
    public long timestamp;
    public double min;
    public double max;
    public int symbolIcon;

    public DayForecast(long timestamp, double min, double max, int symbolIcon) {
        this.timestamp = timestamp;
        this.min = min;
        this.max = max;
        this.symbolIcon = symbolIcon;
    }
}
