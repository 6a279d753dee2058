package com.ixmelia.raldafen.neo.component;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.util.SparseArray;
import android.view.animation.DecelerateInterpolator;

import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.component.DrawableAnalogComponent;
import com.ixmelia.raldafen.neo.common.component.IRaldaFenComponent;

/**
 * DrawableAnalogComponent subclass to draw Minutes Hand
 *
 */
public class MinuteAnalogComponent extends DrawableAnalogComponent implements IRaldaFenComponent, ValueAnimator.AnimatorUpdateListener{

    //RaldaFenUtils data
    ConfigData configData;

    //Minute Hand color
    Integer color;

    private ValueAnimator valueAnimator = null;
    private Paint paint;
    private CanvasWatchFaceService.Engine engine;

    /**
     * Constructor
     *
     * @param engine Engine invalidated on every animation frame
     *
     * @param configData RaldaFenUtils data
     *
     * @param drawableInteractiveMap map with Image Minute hand source for <b>Interactive mode</b>.
     *
     * @param isAmbientEnabled Ambient mode enabled for any DrawableComponent
     *
     * @param drawableAmbientMap map with Image Minute hand source for <b>Ambient mode</b>.
     *
     */
    public MinuteAnalogComponent(CanvasWatchFaceService.Engine engine, ConfigData configData, SparseArray drawableInteractiveMap, boolean isAmbientEnabled, SparseArray drawableAmbientMap) {

        super(drawableInteractiveMap,isAmbientEnabled,drawableAmbientMap);
        this.paint = new Paint();
        this.configData = configData;
        this.engine = engine;
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    /**
     * @param canvas Canvas to draw on in ambient mode
     * @param components Contain new values to be used in the drawing method
     */
    @Override
    public void drawComponentAmbientMode(Canvas canvas, int width, int height, Object... components) {
        drawComponentInteractiveMode(canvas,width,height,components);
    }

    /**
     * @param canvas Canvas to draw on in interactive mode
     * @param components Contain new values to be used in the drawing method
     */
    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int width, int height, Object... components) {
        Integer currentMinutes = (Integer) components[0];
        Float resultMinutes = Float.valueOf(currentMinutes);

        //Animating Algorithm
        if (valueAnimator!=null && valueAnimator.isRunning()) {
            // While the animator runs, the minute is scaled by a fraction from 0 to 1, so the hand
            // sweeps from 12 up to the current minute.
            resultMinutes*=(Float)valueAnimator.getAnimatedValue();
        }
        else {
            // Once the animation has finished, the animator is cleared so later frames use the
            // plain minute value.
            endAnimation();
        }

        // save/restore keep the rotation from affecting anything drawn after the hand.
        canvas.save();
        // Each minute is 6 degrees around the pivot (width, height), so 15 minutes gives 90
        // degrees.
        canvas.rotate((360 * (resultMinutes / 60f)), width, height);
        drawInCanvas(canvas, getdInteractive(Integer.valueOf(configData.getWatchHands())), width, height, paint);
        canvas.restore();

    }

    @Override
    public void setColor(Integer... components) {

        color = components[0];
    }

    @Override
    public void startAnimation() {
        // The sweep lasts 1500 ms and slows towards the end. setFrameDelay is static and applies
        // to every ValueAnimator.
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(this);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1f));
        valueAnimator.setDuration(1500);
        ValueAnimator.setFrameDelay(25L);
        valueAnimator.start();
    }

    @Override
    public void endAnimation() {

        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }

        valueAnimator = null;
    }


    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // A redraw is requested for each animated value; without it the sweep would only advance
        // on regular redraws.
        engine.invalidate();
    }
}
