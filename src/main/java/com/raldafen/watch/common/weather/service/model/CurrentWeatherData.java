package com.raldafen.watch.common.weather.service.model;

import java.util.List;

/**
 * The weather the phone sends to the watch: the current temperature in both units, the unit to
 * show, the icon index and the forecasts.
 */
public class CurrentWeatherData {
    public float tempC;
    public float tempF;
    public String unit;
    public int symbol;
    public List<DayForecast> dayForecasts;
    public List<DayForecast> hourForecasts;

    @SuppressWarnings("unchecked")
    public CurrentWeatherData(float tempC, float tempF, String unit, int symbol, List dayForecasts, List hourForecasts) {
        this.tempC = tempC;
        this.tempF = tempF;
        this.unit = unit;
        this.symbol = symbol;
        this.dayForecasts = dayForecasts;
        this.hourForecasts = hourForecasts;
    }

    /**
     * The current temperature in the unit to show.
     */
    public float getCurrentTemp() {
        return WeatherUnitType.FAHRENHEIT.getCode().equals(unit) ? tempF : tempC;
    }

    @Override
    public String toString() {
        return "CurrentWeatherData{tempC=" + tempC + ", tempF=" + tempF + ", unit='" + unit + "', symbol=" + symbol
                + ", dayForecasts=" + dayForecasts.size() + '}';
    }
}
