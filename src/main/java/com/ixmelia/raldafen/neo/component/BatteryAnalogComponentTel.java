/*
 * Draws one gauge bitmap, picked by ten-percent band from the battery level stored in ConfigData,
 * through the inherited drawInCanvas with a tinted paint. startAnimation runs a 1.5-second
 * animator from 0 to 1, and each of its frames calls engine.invalidate. Each redraw scales the
 * level by the animated value, so the gauge climbs toward the real level. When a draw finds the
 * animator stopped, it calls endAnimation, so later frames use the plain level. Ambient drawing
 * repeats this only in full ambient.
 */
package com.ixmelia.raldafen.neo.component;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.util.SparseArray;
import android.view.animation.DecelerateInterpolator;

import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.TranslatePosition;
import com.ixmelia.raldafen.neo.common.WatchModelUtil;
import com.ixmelia.raldafen.neo.common.component.DrawableAnalogComponent;
import com.ixmelia.raldafen.neo.common.component.IRaldaFenPlaceHolderComponent;

public class BatteryAnalogComponentTel extends DrawableAnalogComponent implements IRaldaFenPlaceHolderComponent, ValueAnimator.AnimatorUpdateListener {


    private ConfigData configData;
    private TranslatePosition mBatteryAnalogPaintTelPos;
    private Paint paint;
    private Paint paintHover;
    private boolean firstLoad = true;
    /**
     * Null when no animation is active; startAnimation sets it and endAnimation clears it.
     */
    private ValueAnimator valueAnimator = null;
    /**
     * Used only to request redraws while the animator runs.
     */
    private CanvasWatchFaceService.Engine engine;


    public BatteryAnalogComponentTel(CanvasWatchFaceService.Engine engine, ConfigData configData, SparseArray<Bitmap> drawableInteractiveMap, boolean mAmbient, SparseArray<Bitmap> drawableAmbientMap) {
        super(drawableInteractiveMap, mAmbient, drawableAmbientMap);
        this.configData = configData;
        this.engine = engine;
        paint = new Paint();
        paintHover = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.DITHER_FLAG);
        paint.setFilterBitmap(true);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... params) {
        if (configData.isFullAmbient()) {
            drawComponentInteractiveMode(canvas, centerX, centerY, params);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... params) {

        // The level comes from ConfigData, not from params; a null level throws when unboxed.
        Integer battery = configData.getBatteryLevel();
        Float mBattery = battery.floatValue();

        if (firstLoad) {
            loadPositions();
            firstLoad = false;
        }

        // The animated value multiplies in twice: level 80 at value 0.5 gives 80 × 0.5 × 0.5 = 20,
        // which draws band 1. At value 1 the real level shows.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            Float calc = Float.valueOf(mBattery *  ((Float) valueAnimator.getAnimatedValue()));
            mBattery = calc * (Float) valueAnimator.getAnimatedValue();
        }
        else endAnimation();

        // The restore below undoes any matrix or clip change made while drawing, so it cannot
        // reach later components.
        canvas.save();


        // Bands include their upper bound: 55 passes only the 50–60 test and draws
        // getdInteractive(5). Zero or below draws nothing.
        if (mBattery > 0) {
            if (mBattery > 1 && mBattery <= 10){ drawInCanvas(canvas,getdInteractive(0),centerX,centerY,paint);}
            if (mBattery > 10 && mBattery <= 20){ drawInCanvas(canvas,getdInteractive(1),centerX,centerY,paint);}
            if (mBattery > 20 && mBattery <=30){ drawInCanvas(canvas,getdInteractive(2),centerX,centerY,paint);}
            if (mBattery > 30 && mBattery <=40){ drawInCanvas(canvas,getdInteractive(3),centerX,centerY,paint);}
            if (mBattery > 40 && mBattery <=50){ drawInCanvas(canvas,getdInteractive(4),centerX,centerY,paint);}
            if (mBattery > 50 && mBattery <=60){ drawInCanvas(canvas,getdInteractive(5),centerX,centerY,paint);}
            if (mBattery > 60 && mBattery <=70){ drawInCanvas(canvas,getdInteractive(6),centerX,centerY,paint);}
            if (mBattery > 70 && mBattery <=80){ drawInCanvas(canvas,getdInteractive(7),centerX,centerY,paint);}
            if (mBattery > 80 && mBattery <=90){ drawInCanvas(canvas,getdInteractive(7),centerX,centerY,paint);}
            if (mBattery > 90 && mBattery <=100){ drawInCanvas(canvas,getdInteractive(7),centerX,centerY,paint);}
        }
        canvas.restore();
    }

    private void loadPositions() {
        mBatteryAnalogPaintTelPos = WatchModelUtil.getPosition(getWatchModel(), "mPaintBatteryAnalogTel");
    }

    @Override
    public void setColor(Integer... colors) {
        // Only colors[0] is used; it is unboxed to int, so a null throws.
        int color = colors[0];
        resetColorFilter(color);
    }

    @Override
    public void startAnimation() {
        // Each call puts a new animator in the field. DecelerateInterpolator(1) makes progress
        // fast at first and slow near the end.
        valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(this);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1f));
        valueAnimator.setDuration(1500);
        // setFrameDelay is static, so the 25 ms delay applies to every ValueAnimator in the
        // process.
        ValueAnimator.setFrameDelay(25);
        valueAnimator.start();
    }

    @Override
    public void endAnimation() {
        // Cancels only a running animator; nulling the field makes later draws use the unscaled
        // level.
        if (valueAnimator != null && valueAnimator.isRunning()) valueAnimator.cancel();
        valueAnimator = null;
    }

    /**
     * The redraw reads getAnimatedValue again, so the gauge follows this animator.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        //Redraw on every animation frame
        engine.invalidate();
    }

    private void resetColorFilter(int color) {
        // Multiply 0, add color: each pixel's RGB becomes the chosen color and alpha is kept.
        LightingColorFilter lightingColorFilter = new LightingColorFilter(0, color);
        paint.setColorFilter(lightingColorFilter);
    }

    private void drawBitmapIcon(Canvas canvas, int centerX, int centerY, Bitmap sourceBitmap, TranslatePosition translatePosition, Paint colorBasePaint) {
        canvas.drawBitmap(sourceBitmap, centerX + translatePosition.getTranslateX() * getWatchModel().getModX(), centerY + translatePosition.getTranslateY() * getWatchModel().getModY(), colorBasePaint);
    }
}
