/*
 * Temperature units with their stored codes, "C" and "F".
 */
package com.raldafen.watch.common.weather.service.model;

public enum WeatherUnitType {
    CELSIUS("C"),
    FAHRENHEIT("F");

    private String code;

    WeatherUnitType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
