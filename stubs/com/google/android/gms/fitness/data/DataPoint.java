/*
 * Stand-in for Google Fit in Google Play services (a sign-in service and host, not served). Step
 * samples are kept in-process the way the Fit app would have recorded them. Written from the
 * calls this project makes; not the vendor's code.
 */
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/**
 * One step count over a time interval.
 */
public final class DataPoint {
    private long startMillis;
    private long endMillis;
    private int steps;

    DataPoint() {
    }

    public DataPoint setTimeInterval(long start, long end, TimeUnit unit) {
        startMillis = unit.toMillis(start);
        endMillis = unit.toMillis(end);
        return this;
    }

    public DataPoint setIntValues(int... values) {
        steps = values[0];
        return this;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Step points have one field, the steps.
     */
    public Value getValue(Field field) {
        return new Value(steps);
    }
}
