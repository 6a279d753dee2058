package com.ixmelia.raldafen.neo.common.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixmelia.raldafen.neo.common.WatchModel;

/**
 * Keeps the watch model of the frame being drawn and sends the frame to the ambient or the
 * interactive drawing. A component whose ambient drawing is not enabled draws nothing in ambient
 * mode.
 */
public abstract class DrawableComponent implements IRaldaFenComponent {

    private final boolean ambientEnabled;
    private WatchModel watchModel;

    protected DrawableComponent(boolean ambientEnabled) {
        this.ambientEnabled = ambientEnabled;
    }

    @Override
    public void drawComponent(Canvas canvas, int centerX, int centerY, boolean isAmbientMode, WatchModel watchModel, Object... components) {
        this.watchModel = watchModel;
        if (!isAmbientMode) {
            drawComponentInteractiveMode(canvas, centerX, centerY, components);
        } else if (ambientEnabled) {
            drawComponentAmbientMode(canvas, centerX, centerY, components);
        }
    }

    public WatchModel getWatchModel() {
        return watchModel;
    }

    /**
     * Draws the image centred on the point, so rotating the canvas about the face centre turns an
     * image drawn at the centre, such as a hand.
     */    protected void drawInCanvas(Canvas canvas, Bitmap bitmap, float centerX, float centerY, Paint paint) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2f, centerY - bitmap.getHeight() / 2f, paint);
        }
    }

    protected abstract void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... components);

    protected abstract void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... components);
}
