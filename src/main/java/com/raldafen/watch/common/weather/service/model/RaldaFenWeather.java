/*
 * Holds one provider's answer: a Celsius temperature, a symbol in the common words below, and day
 * and hour forecast lists. getTempF converts on each call. getWeatherType maps a symbol and a day
 * flag to an icon type whose ordinal is the icon index.
 */
package com.raldafen.watch.common.weather.service.model;

import java.util.List;

/**
 * The weather one provider answered, in Celsius, with its symbol in the providers' common words.
 */
public class RaldaFenWeather {

    /**
     * The common words providers map their own codes to. getWeatherType compares against these
     * exact strings.
     */
    public static final String CLEAR = "clear";
    public static final String PARTLY_CLOUDY = "partlycloudy";
    public static final String CLOUDY = "cloudy";
    public static final String RAIN = "rain";
    public static final String THUNDER = "thunder";
    public static final String SNOW = "snow";
    public static final String SLEET = "sleet";
    public static final String FOG = "fog";

    /**
     * The ordinal is the index of the face's weather icon.
     */
    public enum WeatherType {
        /**
         * Reordering changes icons, because each ordinal is an icon index. SLEET is 9 and
         * CLEAR_DAY is 0.
         */
        CLEAR_DAY, CLEAR_NIGHT, PARTLY_CLOUDY_DAY, PARTLY_CLOUDY_NIGHT, CLOUDY, RAIN, THUNDERSTORM, SNOW, FOG, SLEET
    }

    private final float tempC;
    private final String symbol;
    private final List<DayForecast> dayForecasts;
    private final List<DayForecast> hourForecasts;

    public RaldaFenWeather(float tempC, String symbol, List<DayForecast> dayForecasts, List<DayForecast> hourForecasts) {
        this.tempC = tempC;
        this.symbol = symbol;
        this.dayForecasts = dayForecasts;
        this.hourForecasts = hourForecasts;
    }

    public float getTempC() {
        return tempC;
    }

    public float getTempF() {
        // 20 °C gives 32 + 36 = 68 °F.
        return 32 + 1.8f * tempC;
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * Clear and partly cloudy skies have a night form; an unknown symbol counts as cloudy.
     */
    public static WeatherType getWeatherType(String symbol, boolean isDaytime) {
        // equals is called on the constant, so a null symbol falls through to CLOUDY instead of
        // throwing.
        if (CLEAR.equals(symbol)) {
            return isDaytime ? WeatherType.CLEAR_DAY : WeatherType.CLEAR_NIGHT;
        } else if (PARTLY_CLOUDY.equals(symbol)) {
            return isDaytime ? WeatherType.PARTLY_CLOUDY_DAY : WeatherType.PARTLY_CLOUDY_NIGHT;
        } else if (RAIN.equals(symbol)) {
            return WeatherType.RAIN;
        } else if (THUNDER.equals(symbol)) {
            return WeatherType.THUNDERSTORM;
        } else if (SNOW.equals(symbol)) {
            return WeatherType.SNOW;
        } else if (SLEET.equals(symbol)) {
            return WeatherType.SLEET;
        } else if (FOG.equals(symbol)) {
            return WeatherType.FOG;
        }
        // Reached for CLOUDY and for any unknown word.
        return WeatherType.CLOUDY;
    }

    public List<DayForecast> getDayForecasts() {
        return dayForecasts;
    }

    public List<DayForecast> getHourForecasts() {
        return hourForecasts;
    }
}
