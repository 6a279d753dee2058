/*
 * Draws a full background bitmap at the given top-left corner: the interactive bitmap with the
 * supplied paint, or in ambient mode the other bitmap with no paint.
 */
package com.ixmelia.raldafen.neo.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draw the background image.
 */
public class BackgroundComponent {

    public static void drawInCanvas(Canvas canvas, boolean isAmbientMode, Paint backgroundPaint, Bitmap mBackgroundScaledBitmapInteractiveMode, Bitmap mBackgroundScaledBitmapBlackTop, int leftCornerX, int topCornerY) {
        if (!isAmbientMode)
            canvas.drawBitmap(mBackgroundScaledBitmapInteractiveMode, leftCornerX, topCornerY, backgroundPaint);
        else
            canvas.drawBitmap(mBackgroundScaledBitmapBlackTop, leftCornerX, topCornerY, null);
    }
}
