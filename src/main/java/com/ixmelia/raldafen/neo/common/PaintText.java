/*
 * Paint subclass whose overloads draw a string using this paint after shifting the canvas by an
 * offset. The offset is either a TranslatePosition or raw values, and the canvas is restored after
 * each draw.
 */
package com.ixmelia.raldafen.neo.common;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Paint that draws text shifted by a translation, scaled for the watch size
 */
public class PaintText extends Paint {

    /**
     * Both offset components are multiplied by modX, so a (10, 20) position at modX 1.5 moves the
     * text by (15, 30) pixels.
     */
    public void onDrawText(Canvas canvas, String text, int x, int y, TranslatePosition translatePosition, float modX){
        // The save/restore pair keeps the translation from leaking into later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(translatePosition.getTranslateX() * modX, translatePosition.getTranslateY() * modX);
        canvas.drawText(text, x, y, this);
        canvas.restore();
    }

    public void onDrawText(Canvas canvas, String text, int x, int y, int translateX, int translateY, float modX){
        canvas.save();
        canvas.translate(translateX * modX, translateY * modX);
        canvas.drawText(text, x, y, this);
        canvas.restore();
    }

    /**
     * This overload uses the offsets exactly as given, with no scale factor applied.
     */
    public void onDrawText(Canvas canvas, String text, int x, int y, float translateX, float translateY){
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.drawText(text, x, y, this);
        canvas.restore();
    }

    /**
     * Same as the int overload, but keeps fractional x and y for the text origin.
     */
    public void onDrawText(Canvas canvas, String text, float x, float y, TranslatePosition translatePosition, float modX){
        canvas.save();
        canvas.translate(translatePosition.getTranslateX() * modX, translatePosition.getTranslateY() * modX);
        canvas.drawText(text, x, y, this);
        canvas.restore();
    }
}
