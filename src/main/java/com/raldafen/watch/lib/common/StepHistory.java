/*
 * An immutable record of a step count over an interval: the constructor sets all three fields and
 * no method changes them.
 */
package com.raldafen.watch.lib.common;

/**
 * The steps counted between two instants, in milliseconds since the epoch.
 */
public class StepHistory {

    private long startTime;
    private long endTime;
    private int stepsCount;

    public StepHistory(long startTime, long endTime, int stepsCount) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.stepsCount = stepsCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getStepsCount() {
        return stepsCount;
    }

    @Override
    public String toString() {
        // Prints the raw millisecond values, not formatted times.
        return "StepHistory{startTime=" + startTime + ", endTime=" + endTime + ", stepsCount=" + stepsCount + '}';
    }
}
