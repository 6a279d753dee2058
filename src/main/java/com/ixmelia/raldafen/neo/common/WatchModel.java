/*
 * Describes one screen shape by pixel size and roundness, together with named element offsets and
 * two scale factors derived from the size. The constructor derives modX and modY from width and
 * height. The setters can later override either factor without changing the size. Equality and
 * hash code use only width, height and round. Two models that differ only in positions or scale
 * factors therefore compare equal and share a hash code.
 */
package com.ixmelia.raldafen.neo.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Watch screen configuration and element positions
 */
public class WatchModel {
    //Watch config
    private int width;
    private int height;
    private boolean round;

    // Scale factors relative to a 320px reference screen
    private float modX = 1;
    private float modY = 1;

    /**
     * The constructor replaces this default map with the caller's map, kept by reference, so
     * callers can pass a map that other models already share.
     */
    private Map<String, TranslatePosition> positions = new HashMap<>();

    public WatchModel(int width, int height, boolean round, Map<String, TranslatePosition> positions) {
        this.width = width;
        this.height = height;
        this.round = round;
        // A 454-pixel-wide screen gives 454 / 320 = 1.41875. The float divisor keeps the fraction
        // that integer division would drop.
        this.modX = width/320f;
        this.modY = height/320f;
        this.positions = positions;
    }

    public Map<String, TranslatePosition> getPositions() {
        return positions;
    }

    public void setPositions(Map<String, TranslatePosition> positions) {
        this.positions = positions;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isRound() {
        return round;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WatchModel)) return false;

        WatchModel that = (WatchModel) o;

        if (height != that.height) return false;
        if (round != that.round) return false;
        if (width != that.width) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 combination. A 320 by 320 round model gives (320 × 31 +
        // 320) × 31 + 1 = 317441.
        int result = width;
        result = 31 * result + height;
        result = 31 * result + (round ? 1 : 0);

        return result;
    }

    @Override
    public String toString() {
        return "WatchModel{" +
                "width=" + width +
                ", height=" + height +
                ", round=" + round +
                ", modX=" + modX +
                ", modY=" + modY +
                ", positions=" + positions +
                '}';
    }

    public float getModX() {
        return modX;
    }

    /**
     * Overrides the factor computed in the constructor. width is unchanged, so the two can
     * disagree afterwards.
     */
    public void setModX(float modX) {
        this.modX = modX;
    }

    public float getModY() {
        return modY;
    }

    public void setModY(float modY) {
        this.modY = modY;
    }
}
