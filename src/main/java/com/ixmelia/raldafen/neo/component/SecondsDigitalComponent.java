/*
 * Draws the two-digit seconds of the digital clock in the second colour handed to setColor. On the
 * first draw it loads its position from the watch model and sets a text size of 22 scaled by the
 * model's X factor. Later draws reuse both, so the watch model must be ready before that first
 * draw. Ambient mode draws exactly what interactive mode draws. The text moves down when the
 * config hides shortcuts.
 */
package com.ixmelia.raldafen.neo.component;

import android.graphics.Canvas;
import android.graphics.Typeface;

import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.PaintText;
import com.ixmelia.raldafen.neo.common.TranslatePosition;
import com.ixmelia.raldafen.neo.common.WatchModelUtil;
import com.ixmelia.raldafen.neo.common.component.DrawableComponent;
import com.ixmelia.raldafen.neo.common.component.IRaldaFenComponent;

/**
 * The seconds of the digital clock, two digits under the hours, in the accent colour.
 */
public class SecondsDigitalComponent extends DrawableComponent implements IRaldaFenComponent {

    private TranslatePosition mSecondDigitalPaintPos;
    private PaintText mSecondDigitalPaint;
    /**
     * Cleared after the first draw and never set again, so a later change to the model's factor
     * does not reach the position or the text size.
     */
    private boolean firstLoad = true;
    private ConfigData configData;

    public SecondsDigitalComponent(ConfigData configData, Typeface typeface1, Typeface typeface2, boolean isAmbientEnabled) {
        super(isAmbientEnabled);
        this.configData = configData;
        mSecondDigitalPaint = new PaintText();
        mSecondDigitalPaint.setAntiAlias(true);
        mSecondDigitalPaint.setTypeface(typeface2);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int width, int height, Object... components) {
        drawComponentInteractiveMode(canvas, width, height, components);
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int width, int height, Object... components) {
        // The first component must be the seconds as an Integer. Any other type fails the cast.
        Integer currentSeconds = (Integer) components[0];

        if (firstLoad) {
            mSecondDigitalPaintPos = WatchModelUtil.getPosition(getWatchModel(), "mSecondDigitalPaint");
            mSecondDigitalPaint.setTextSize(22 * getWatchModel().getModX());
            firstLoad = false;
        }

        // Pads a single digit, so 7 becomes "07" while 42 stays "42".
        String secondsText = currentSeconds < 10 ? "0" + currentSeconds : String.valueOf(currentSeconds);
        // Subtracting half the measured width from the x passed in puts the middle of the text at
        // that x, not its left edge.
        float moveLeft = mSecondDigitalPaint.measureText(secondsText) / 2;
        // Follows the hours, which move down when no shortcuts are shown.
        float moveY = configData.isShowShortcuts() ? 0 : 30 * getWatchModel().getModX();

        // With shortcuts hidden and a factor of 1.5, moveY is 45, so the seconds sit 45 lower than
        // when shortcuts are shown.
        mSecondDigitalPaint.onDrawText(canvas, secondsText, width - moveLeft, height + moveY,
                mSecondDigitalPaintPos, getWatchModel().getModX());
    }

    /**
     * The text colour, then the accent colour the seconds are drawn in.
     */
    @Override
    public void setColor(Integer... components) {
        // Only the second value is read, so callers must pass at least two colours.
        mSecondDigitalPaint.setColor(components[1]);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }
}
