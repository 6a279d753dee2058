/*
 * Draws the short week day and a "day month" string as two texts. Each text is centred on the
 * passed x and placed by its own watch-model position. On the first draw both positions load,
 * "mSmallWeekDayText" and "mSmallMonthName", and both texts get size 15 scaled by the model
 * factor. The week day uses the second typeface and the date uses the first. Ambient mode draws
 * the same as interactive mode. The first colour given to setColor colours both texts.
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
 * The small date of the analog clock: the short week day and, beside it, the day and the short
 * month name.
 */
public class SmallMonthDateAndWeekDayDigitalComponent extends DrawableComponent implements IRaldaFenComponent {

    private PaintText mWeekDayText = new PaintText();
    private PaintText mMonthText = new PaintText();
    private TranslatePosition mWeekDayTextPos;
    private TranslatePosition mMonthTextPos;
    /**
     * Cleared after the first draw and never reset, so later changes to the factor are not
     * applied.
     */
    private boolean firstLoad = true;
    private ConfigData configData;

    public SmallMonthDateAndWeekDayDigitalComponent(ConfigData configData, Typeface typeface1, Typeface typeface2, boolean isAmbientEnabled) {
        super(isAmbientEnabled);
        this.configData = configData;
        mWeekDayText.setAntiAlias(true);
        mWeekDayText.setTypeface(typeface2);
        mMonthText.setAntiAlias(true);
        mMonthText.setTypeface(typeface1);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int width, int height, Object... components) {
        drawComponentInteractiveMode(canvas, width, height, components);
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int width, int height, Object... components) {
        // The components must be three Strings in this order: week day, short month name, day of
        // month. Any other type fails the cast.
        String shortWeekDay = (String) components[0];
        String shortMonthName = (String) components[1];
        String currentMonthDate = (String) components[2];

        if (firstLoad) {
            mWeekDayTextPos = WatchModelUtil.getPosition(getWatchModel(), "mSmallWeekDayText");
            mMonthTextPos = WatchModelUtil.getPosition(getWatchModel(), "mSmallMonthName");
            mWeekDayText.setTextSize(15 * getWatchModel().getModX());
            mMonthText.setTextSize(15 * getWatchModel().getModX());
            firstLoad = false;
        }

        // A day of "14" and a month of "Mar" give "14 Mar".
        String monthText = currentMonthDate + " " + shortMonthName;
        // Each text is shifted left by half its own width, so both are centred on the same x
        // before their positions move them apart.
        mWeekDayText.onDrawText(canvas, shortWeekDay, width - mWeekDayText.measureText(shortWeekDay) / 2, height,
                mWeekDayTextPos, getWatchModel().getModX());
        mMonthText.onDrawText(canvas, monthText, width - mMonthText.measureText(monthText) / 2, height,
                mMonthTextPos, getWatchModel().getModX());
    }

    @Override
    public void setColor(Integer... components) {
        // Only the first colour is read, and it is applied to both texts.
        mWeekDayText.setColor(components[0]);
        mMonthText.setColor(components[0]);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }
}
