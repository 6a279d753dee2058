/*
 * Screen-on durations in milliseconds with display titles; getTypePositionByTime turns a stored
 * duration back into a list position.
 */
package com.raldafen.watch.lib.common;

public enum ScreenTimeType {
    S_3(3000, "Default"),
    S_5(5000, "5 seconds"),
    S_10(10000, "10 seconds"),
    S_15(15000, "15 seconds"),
    S_20(20000, "20 seconds"),
    S_25(25000, "25 seconds"),
    S_60(60000, "60 seconds");

    private int screenTime;
    private String title;

    ScreenTimeType(int screenTime, String title) {
        this.screenTime = screenTime;
        this.title = title;
    }

    /**
     * Returns the ordinal of the entry with exactly that duration, falling back to 0 (S_3) on no
     * match: Constants.DEFAULT_SCREEN_TIME 5000 → 1, 7000 → 0.
     */
    public static int getTypePositionByTime(int screenTime) {
        int result = 0;
        for (ScreenTimeType type : ScreenTimeType.values()) {
            if (type.getScreenTime() == screenTime) {
                result = type.ordinal();
                break;
            }
        }
        return result;
    }

    public int getScreenTime() {
        return screenTime;
    }

    public String getTitle() {
        return title;
    }
}
