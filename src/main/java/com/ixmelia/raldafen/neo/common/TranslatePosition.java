/*
 * Pair of integer x and y offsets with no setters, so its values stay fixed after construction. It
 * is used to shift drawn elements, and getDefault returns a new zero offset on each call.
 */
package com.ixmelia.raldafen.neo.common;

/**
 * Class to keep translate positions
 */
public class TranslatePosition {
    private int translateX;
    private int translateY;

    public TranslatePosition(int translateX, int translateY) {
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public static TranslatePosition getDefault(){
        return new TranslatePosition(0, 0);
    }

    public int getTranslateX() {
        return translateX;
    }

    public int getTranslateY() {
        return translateY;
    }
}
