/*
 * Runs a stopwatch shown as minutes, seconds and hundredths in MM:SS:hh form, with play/pause and
 * reset icons. The running flag lives in ConfigData, while elapsed time is kept in this object.
 * play records a start time, stop adds the time since then to a banked total, and each interactive
 * frame adds the live run to that total. The digits change only when a frame is drawn; while
 * stopped, the last computed digits stay on screen. Positions, text size and icons are loaded on
 * the first frame.
 */
package com.ixmelia.raldafen.neo.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.PaintText;
import com.ixmelia.raldafen.neo.common.TranslatePosition;
import com.ixmelia.raldafen.neo.common.WatchModelUtil;
import com.ixmelia.raldafen.neo.common.component.DrawableComponent;
import com.ixmelia.raldafen.neo.common.component.IRaldaFenComponent;

public class StopWatchComponent extends DrawableComponent implements IRaldaFenComponent {
    private ConfigData configData;
    private PaintText mMinuteDigitalPaint;
    private boolean firstLoad = true;
    /**
     * Start of the current run; play sets it and stop measures from it.
     */
    private long startTime = System.currentTimeMillis();
    private long timeInMillis = 0;
    /**
     * Banked time from earlier runs, in milliseconds.
     */
    private long timeSwap = 0;
    private long finalTime = 0;
    private TranslatePosition mStopwatchPos;
    private TranslatePosition componentPlayStopPos;
    private TranslatePosition componentResetPos;
    SparseArray<Bitmap> stopwatchIcons = new SparseArray<>();
    Bitmap playIcon = null;
    Bitmap pauseIcon = null;
    Bitmap resetIcon = null;
    /**
     * Last computed digits, kept between frames so a stopped watch keeps showing them.
     */
    int seconds = 0;
    int minutes = 0;
    int milliseconds = 0;
    Paint colorBasePaint = new Paint();

    public StopWatchComponent(Typeface virgilDigital, ConfigData configData, boolean useAmbientMode, SparseArray<Bitmap> stopwatchIcons) {
        super(useAmbientMode);
        this.configData = configData;
        this.stopwatchIcons = stopwatchIcons;
        mMinuteDigitalPaint = new PaintText();
        mMinuteDigitalPaint.setAntiAlias(true);
        mMinuteDigitalPaint.setTypeface(virgilDigital);
        mMinuteDigitalPaint.setColor(Color.WHITE);

        colorBasePaint.setAntiAlias(true);
        colorBasePaint.setFlags(Paint.DITHER_FLAG);
        colorBasePaint.setFilterBitmap(true);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int width, int height, Object... componentOptions) {

    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int width, int height, Object... componentOptions) {

        if (firstLoad) {
            loadPositions();
            resetSize(getWatchModel().getModX());
            firstLoad = false;
            // Icons are read once, so later changes to the icon array are not picked up.
            playIcon = stopwatchIcons.get(5);
            pauseIcon = stopwatchIcons.get(6);
            resetIcon = stopwatchIcons.get(7);
        }

        StringBuilder text = new StringBuilder();

        if (configData.isStopWatchRunning()) {
            // Example: with 1500 ms banked and 720 ms into this run, finalTime is 2220, giving 0
            // minutes, 2 seconds and 22 hundredths, drawn as 00:02:22.
            timeInMillis = System.currentTimeMillis() - startTime;
            finalTime = timeSwap + timeInMillis;

            seconds = (int) (finalTime / 1000);
            minutes = seconds / 60;
            seconds = seconds % 60;
            // hundredths of a second
            milliseconds = (int) (finalTime / 10) % 100;
        }

        // Each part is padded to two digits; minutes are not capped, so 100 minutes or more prints
        // three digits.
        if (minutes < 10) {
            text.append("0").append(minutes);
        } else {
            text.append(minutes);
        }
        if (seconds < 10) {
            text.append(":").append("0").append(seconds);
        } else {
            text.append(":").append(seconds);
        }
        if (milliseconds < 10) {
            text.append(":").append("0").append(milliseconds);
        } else {
            text.append(":").append(milliseconds);
        }

        float textSize = mMinuteDigitalPaint.measureText(text.toString());
        textSize = textSize / 2;

        // Centered like the steps text, by passing the origin less half the measured width; the
        // scale passed here is modY.
        mMinuteDigitalPaint.onDrawText(canvas, text.toString(), width - textSize, height, mStopwatchPos, getWatchModel().getModY());

        // Whether the play icon is present decides whether all three icons are drawn.
        if (playIcon != null) {
            if (configData.isStopWatchRunning()) {
                drawBitmapIcon(canvas, width, height, pauseIcon, componentPlayStopPos);
            } else {
                drawBitmapIcon(canvas, width, height, playIcon, componentPlayStopPos);
            }
            drawBitmapIcon(canvas, width, height, resetIcon, componentResetPos);
        }
    }

    public void stopOrPlay() {
        // Toggles on the shared flag rather than on local state, so whatever last set that flag
        // decides between stop and play.
        Boolean isRunning = configData.isStopWatchRunning();
        if (isRunning) {
            stop();
        } else {
            play();
        }
    }

    /**
     * Adds the current run, up to now, to the total so the next play resumes from it.
     */
    public void stop() {

        configData.setIsStopWatchRunning(false);
        timeSwap += System.currentTimeMillis() - startTime;

    }

    /**
     * Stops without banking the current run and drops the banked total, so a following play counts
     * from zero; the shown digits stay until then.
     */
    public void pause() {
        configData.setIsStopWatchRunning(false);
        timeSwap = 0;
    }

    public void play() {

        // Each play starts a new run, while time from earlier runs stays in timeSwap.
        startTime = System.currentTimeMillis();
        configData.setIsStopWatchRunning(true);

    }

    public void resetStopWatch() {

        timeInMillis = 0;
        timeSwap = 0;
        finalTime = 0;
        startTime = 0;

        // Zeroing the digit fields as well makes the next frame show 00:00:00, since a stopped
        // watch does not recompute them.
        seconds = 0;
        minutes = 0;
        milliseconds = 0;
        configData.setIsStopWatchRunning(false);
    }

    private void drawBitmapIcon(Canvas canvas, int x, int y, Bitmap bitmap, float translationX, float translationY) {
        // Scales the given offsets by the model's x and y factors and draws with colorBasePaint,
        // so icons take the color filter set in setColor.
        canvas.drawBitmap(bitmap, x + (getWatchModel().getModX() * translationX), y + (getWatchModel().getModY() * translationY), colorBasePaint);
    }

    private void drawBitmapIcon(Canvas canvas, float x, float y, Bitmap bitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(bitmap, x + (translatePosition.getTranslateX() * getWatchModel().getModX()), y + (translatePosition.getTranslateY() * getWatchModel().getModY()), colorBasePaint);
    }



    private void resetSize(float modX) {
        // 42 times the model's x scale.
        mMinuteDigitalPaint.setTextSize(42 * modX);
    }

    private void loadPositions() {
        mStopwatchPos = WatchModelUtil.getPosition(getWatchModel(), "mStopwatchPos");
        // Play/pause uses the "mTop" layout key and reset uses "mBackPos".
        componentPlayStopPos = WatchModelUtil.getPosition(getWatchModel(), "mTop");
        componentResetPos = WatchModelUtil.getPosition(getWatchModel(), "mBackPos");
    }

    @Override
    public void setColor(Integer... colors) {
        // Only the first color is used; an empty argument array throws.
        int color = colors[0];
        mMinuteDigitalPaint.setColor(color);
        // tints the icons with the given color
        ColorFilter colorFilter = new LightingColorFilter(0, color);
        // LightingColorFilter multiplies each RGB channel by 0 and adds the color, so every icon
        // pixel becomes that color and keeps its alpha.
        colorBasePaint.setColorFilter(colorFilter);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }
}
