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
 * DrawableComponent subclass to draw day-of-the-week, day-of-month, the month's name and year.
 *
 */
public class MonthDateAndWeekDayDigitalComponent extends DrawableComponent implements IRaldaFenComponent {

    //Day of the week position
    private TranslatePosition mCurrentWeekDayTextPos;
    private PaintText mCurrentWeekDayText = new PaintText();

    //Month and today date position
    private PaintText mCurrentMonthName;
    private TranslatePosition mCurrentMonthNamePos;

    //Logic variable for only-one-trace
    private boolean firstLoad = true;

    //RaldaFenUtils data
    private ConfigData configData;

    /**
     * Constructor
     *
     * @param configData RaldaFenUtils data
     *
     * @param typeface1 Month date format
     *
     * @param typeface2 Week day text format
     *
     * @param isAmbientEnabled Ambient mode enabled for any DrawableComponent
     *
     *
     */
    public MonthDateAndWeekDayDigitalComponent(ConfigData configData, Typeface typeface1, Typeface typeface2, boolean isAmbientEnabled) {

        super(isAmbientEnabled);

        mCurrentWeekDayText.setAntiAlias(true);
        mCurrentWeekDayText.setTypeface(typeface2);

        mCurrentMonthName = new PaintText();
        mCurrentMonthName.setAntiAlias(true);
        mCurrentMonthName.setTypeface(typeface1);

        this.configData = configData;
    }

    public void setTextSize() {
        //********* Short week day text format ****************
        mCurrentWeekDayText.setTextSize(20*getWatchModel().getModX());

        //********* Month date format *************
        mCurrentMonthName.setTextSize(16*getWatchModel().getModX());
    }

    /**
     * @see PaintText
     * @param canvas Canvas to draw on in ambient mode
     * @param components Contain new values to be used in the drawing method
     */
    @Override
    public void drawComponentAmbientMode(Canvas canvas, int width, int height, Object... components) {

        drawComponentInteractiveMode(canvas, width, height, components);
    }

    /**
     * @see PaintText
     * @param canvas Canvas to draw on in interactive mode
     * @param components Contain new values to be used in the drawing method
     */
    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int width, int height, Object... components) {

        // components are week day, month name, day of month as text, and year as a boxed Integer.
        // A null or non-Integer year throws when unboxed.
        String shortWeekDay = (String) components[0];
        String monthName= (String) components[1];
        String currentMonthDate = (String) components[2];
        int currentYear= (int) components[3];

        // Positions and text sizes are set once on the first draw, so sizes keep the scale of the
        // watch model in use then.
        if (firstLoad) {
            loadPositions();
            setTextSize();
            firstLoad=false;
        }

        //**************** Short week day text ***************
        float weekDayTextWidth  = mCurrentWeekDayText.measureText(shortWeekDay);
        // Width is truncated to int before halving, so 101.6px becomes 101 and the shift is 50.
        int moveLeft = Float.valueOf(weekDayTextWidth).intValue()/2;

        // The same "<day> <month> <year>" string must be measured and drawn, or the centring is
        // off.
        float monthNameTextWidth = mCurrentMonthName.measureText(currentMonthDate+" "+monthName+" "+currentYear);
        int moveLeft2 = Float.valueOf(monthNameTextWidth).intValue()/2;

        mCurrentWeekDayText.onDrawText(canvas,
                shortWeekDay,
                width-moveLeft,
                height ,
                mCurrentWeekDayTextPos,
                getWatchModel().getModX());

        //************* Month and date text *************
        mCurrentMonthName.onDrawText(canvas,
                currentMonthDate+" "+monthName+" "+currentYear,
                width-moveLeft2,
                height ,
                mCurrentMonthNamePos,
                getWatchModel().getModX());

    }

    private void loadPositions() {
        // ********* Short week day text format ****************
        mCurrentWeekDayTextPos = WatchModelUtil.getPosition(getWatchModel(),"mCurrentWeekDayText");

        //************* Month date format *************
        mCurrentMonthNamePos = WatchModelUtil.getPosition(getWatchModel(),"mCurrentMonthName");
    }

    /**
     * @see PaintText
     * @param components Contain new values to be used in the drawing method
     */
    @Override
    public void setColor(Integer... components) {

        // Both texts share a single colour, components[0]; any further values are ignored.
        mCurrentWeekDayText.setColor(components[0]);
        mCurrentMonthName.setColor(components[0]);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }

}
