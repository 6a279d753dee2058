/*
 * Weather refresh intervals in minutes, each with a title. The declaration order is the list
 * position.
 */
package com.raldafen.watch.common.weather.service.model;

public enum WeatherRefreshType {
    H_1(60, "1 hour"),
    H_2(120, "2 hours"),
    H_4(240, "4 hours"),
    H_6(360, "6 hours"),
    H_12(720, "12 hours");

    /**
     * In minutes.
     */
    private int refreshTime;
    private String title;

    WeatherRefreshType(int refreshTime, String title) {
        this.refreshTime = refreshTime;
        this.title = title;
    }

    /**
     * Returns the list position of the entry with this refresh time, or 0 when none matches.
     */
    public static int getTypePositionByTime(int refreshTime) {
        // 240 matches H_4 and gives 2. 90 matches nothing and gives 0, which is also H_1's
        // position.
        for (WeatherRefreshType type : WeatherRefreshType.values()) {
            if (type.getRefreshTime() == refreshTime) {
                return type.ordinal();
            }
        }
        return 0;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public String getTitle() {
        return title;
    }
}
