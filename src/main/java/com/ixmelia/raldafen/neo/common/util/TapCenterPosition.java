/*
 * A tap-area center with a component id, plus a circular hit test around that center.
 */
package com.ixmelia.raldafen.neo.common.util;

/**
 * Position of the center image of a tap area.
 */
public class TapCenterPosition {
    public float tapX;
    public float tapY;

    public String positionComponentId;
    public TapCenterPosition(float tapX, float tapY, String positionComponentId) {
        this.tapX = tapX;
        this.tapY = tapY;
        this.positionComponentId = positionComponentId;
    }

    /**
     * Compares squared distances, so no square root is needed; both axes scale by modX. Center
     * (100,100), modX 1.5, touch (160,150), radius 12: the center becomes (150,150), and 100 ≤ 144
     * gives true.
     */
    public boolean isTouchCirclePosition(float xTouch, float yTouch, float radius, float modX) {
        return (Math.pow(xTouch - (tapX * modX), 2) + Math.pow(yTouch - (tapY * modX), 2) <= Math.pow(radius, 2));
    }
}
