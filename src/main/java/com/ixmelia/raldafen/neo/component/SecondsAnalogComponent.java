/*
 * Draws the seconds indicator in interactive mode only, turning the canvas about the centre by the
 * seconds passed as the first extra value. In digital mode it draws a small dot offset up from the
 * centre; otherwise it draws the hand bitmap picked by the configured hands value, centred on the
 * face. setColor sets both the dot colour and a filter that tints the hand bitmap.
 */
package com.ixmelia.raldafen.neo.component;

import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.util.SparseArray;

import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.component.DrawableAnalogComponent;
import com.ixmelia.raldafen.neo.common.component.IRaldaFenComponent;

/**
 * The seconds of the clock view: the second hand of the analog clock, or a dot running round the
 * ring of the digital clock, in the accent colour. Fractional seconds move it smoothly.
 */
public class SecondsAnalogComponent extends DrawableAnalogComponent implements IRaldaFenComponent {

    private ConfigData configData;
    private Paint paint = new Paint();

    public SecondsAnalogComponent(CanvasWatchFaceService.Engine engine, ConfigData configData, SparseArray drawableInteractiveMap, boolean isAmbientEnabled, SparseArray drawableAmbientMap) {
        super(drawableInteractiveMap, isAmbientEnabled, drawableAmbientMap);
        this.configData = configData;
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int width, int height, Object... components) {
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int width, int height, Object... components) {
        // Expects a Float of seconds, fractional for smooth motion; 360 × s / 60 gives the angle,
        // so 15.5 s turns the canvas 93 degrees.
        Float seconds = (Float) components[0];

        // save and restore keep the rotation to this component, so components drawn later are not
        // rotated.
        canvas.save();
        canvas.rotate(360 * (seconds / 60f), width, height);
        if (configData.isDigital()) {
            // The dot sits 150 units above the centre with a radius of 5, both scaled by the
            // model's horizontal factor.
            canvas.drawCircle(width, height - 150 * getWatchModel().getModX(), 5 * getWatchModel().getModX(), paint);
        } else {
            // The configured hands value gives the bitmap index; if there is no bitmap at that
            // index, drawInCanvas draws nothing.
            drawInCanvas(canvas, getdInteractive(Integer.valueOf(configData.getWatchHands())), width, height, paint);
        }
        canvas.restore();
    }

    @Override
    public void setColor(Integer... components) {
        paint.setColor(components[0]);
        // LightingColorFilter(0, c) multiplies each colour channel by zero and adds c, so every
        // pixel of the hand takes the colour while its alpha keeps the shape.
        paint.setColorFilter(new LightingColorFilter(0, components[0]));
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }
}
