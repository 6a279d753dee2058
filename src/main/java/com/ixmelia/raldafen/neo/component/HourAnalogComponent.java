/*
 * Draws the hour hand of an analog face by rotating a hand bitmap about the centre. The angle
 * comes from the hours and minutes passed as the first two draw parameters, and ambient drawing
 * takes the same path. startAnimation runs a 0-to-1 animator whose updates invalidate the watch
 * face engine; while it runs, each redraw scales the time by the animated fraction, so the hand
 * sweeps up from zero. Once the animator stops, the next draw calls endAnimation, which clears it
 * and returns drawing to the plain time.
 */
package com.ixmelia.raldafen.neo.component;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.util.SparseArray;
import android.view.animation.DecelerateInterpolator;

import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.component.DrawableAnalogComponent;
import com.ixmelia.raldafen.neo.common.component.IRaldaFenComponent;

public class HourAnalogComponent extends DrawableAnalogComponent implements IRaldaFenComponent, ValueAnimator.AnimatorUpdateListener {

    Integer color;
    private ValueAnimator valueAnimator = null;
    private Paint paint = new Paint();
    private CanvasWatchFaceService.Engine engine;
    private ConfigData configData;

    public HourAnalogComponent(CanvasWatchFaceService.Engine engine, ConfigData configData, SparseArray<Bitmap> drawableInteractiveMap, boolean providedAmbientMode, SparseArray<Bitmap> drawableAmbientMap) {
        super(drawableInteractiveMap, providedAmbientMode, drawableAmbientMap);
        this.configData = configData;
        this.engine = engine;

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... params) {
        drawComponentInteractiveMode(canvas, centerX, centerY, params);
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... params) {
        // Both parameters must be Integers; hours may run from 0 to 23.
        Integer currentHours = (Integer) params[0];
        Integer currentMinutes = (Integer) params[1];

        Float resultHour = Float.valueOf(currentHours);
        Float resultMin = Float.valueOf(currentMinutes);

        // while the start animation runs, the hand sweeps from zero to the current time
        if (valueAnimator != null && valueAnimator.isRunning()) {

            // Hours above 12 are reduced only here, so the sweep covers at most one turn of the
            // dial. Outside the animation, 15 hours gives 465 degrees, which draws the same as
            // 105.
            if (resultHour > 12) {
                resultHour = resultHour - 12;
            }

            // Both parts scale by the same fraction: at 15:30 with a fraction of 0.5, hours become
            // 1.5 and minutes become 15.
            resultHour = resultHour * (Float) valueAnimator.getAnimatedValue();
            resultMin = resultMin * (Float) valueAnimator.getAnimatedValue();

        } else {
            // Runs on every frame after the animation ends, and also works when the animator is
            // already null.
            endAnimation();
        }

        resultHour = resultHour / 12;
        // The angle is (hours / 12 + minutes / 720) × 360: 3:30 gives (0.25 + 0.0417) × 360 = 105
        // degrees, and the animated 1.5 and 15 above give 45 + 7.5 = 52.5.
        resultHour = (resultHour + (resultMin / 60 / 12)) * 360;

        canvas.save();
        canvas.rotate(resultHour, centerX, centerY);
        // The hand bitmap is chosen by the hand style in the config, converted to an Integer key.
        drawInCanvas(
            canvas,
            getdInteractive(Integer.valueOf(configData.getWatchHands())),
            centerX,
            centerY,
            paint
        );
        canvas.restore();
    }

    @Override
    public void setColor(Integer... params) {
        // The colour is only stored; the paint used for the hand is not changed.
        color = params[0];
    }

    @Override
    public void startAnimation() {

        // With a duration of 1500 ms and a decelerate factor of 1, the sweep slows as it nears the
        // current time. setFrameDelay is a static ValueAnimator setting, so the 25 ms delay
        // applies to every animator in the process.
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(this);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
        valueAnimator.setDuration(1500);
        valueAnimator.setFrameDelay(25);
        valueAnimator.start();
    }

    @Override
    public void endAnimation() {
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }

        // Setting the field to null makes drawComponentInteractiveMode skip the animated branch
        // until startAnimation is called again.
        valueAnimator = null;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each animated frame asks the engine for a redraw, which is how the new fraction reaches
        // drawComponentInteractiveMode.
        engine.invalidate();
    }

}
