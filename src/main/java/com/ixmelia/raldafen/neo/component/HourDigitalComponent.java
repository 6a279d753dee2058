/*
 * Draws the time as hour:minute text: a gradient fill with a white outline drawn over it, a period
 * label below or beside it, and an optional period image, all placed by offsets from the watch
 * model and scaled by its factors. Colors arrive through setColor and setColorMod; setColorMod
 * also builds the gradients and the image tint. Each draw reads five values by position from the
 * components array. It loads the offsets on the first draw, resizes the paints, pads the numbers
 * and draws. Ambient mode uses the same path.
 */
package com.ixmelia.raldafen.neo.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.PaintText;
import com.ixmelia.raldafen.neo.common.TranslatePosition;
import com.ixmelia.raldafen.neo.common.WatchModel;
import com.ixmelia.raldafen.neo.common.WatchModelUtil;
import com.ixmelia.raldafen.neo.common.component.DrawableComponent;
import com.ixmelia.raldafen.neo.common.component.IRaldaFenComponent;

/**
 * Draws the digital hour and minutes text and the AM/PM indicator
 */
public class HourDigitalComponent extends DrawableComponent implements IRaldaFenComponent {

    //Current hour text
    String currentHoursWrite;

    //Logic variable for only-one-trace
    private boolean firstLoad = true;

    //Vertical offset applied when the shortcuts are hidden
    float moveY = 0;

    //Hour in Text
    private TranslatePosition mHourDigitalPaintPos;
    /**
     * Fill paint for the hour:minute text; setColorMod gives it a gradient shader, which decides
     * the fill's hue over its plain color.
     */
    private PaintText mHourDigitalPaint;
    /**
     * Outline paint drawn at the same spot as the fill, so the 2-pixel stroke sits on top of the
     * filled glyphs.
     */
    private PaintText strokePaint;

    //Seconds text
    private TranslatePosition mSecondDigitalPaintPos;
    private PaintText mSecondDigitalPaint;
    //AM o PM symbol position
    private TranslatePosition mHourFormatDigitalPaintPos;
    /**
     * Paint for the period text, colored with the first color passed to setColorMod.
     */
    private PaintText mHourFormatDigitalPaint;

    //Primary and secondary colors
    Integer color;
    /**
     * Secondary color used for the hour text, the gradient's last stop and the period image tint.
     */
    Integer color2;

    //AM/PM image paint and position
    private Paint hourFormatImagePaint;
    /**
     * Offset for the period image, looked up under its own key.
     */
    private TranslatePosition mHourFormatImagePos;

    //RaldaFenUtils data
    ConfigData configData;

    /**
     * Zero-padded minute and second strings, rebuilt on every draw.
     */
    String currentMinutesWrite;
    String currentSecondsWrite;

    /**
     * Constructor
     *
     *   @param configData RaldaFenUtils data
     *
     *   @param typeface1 Font for the seconds and hour format text
     *
     *   @param typeface2 Font for the hour text
     *
     *   @param isAmbientEnabled Ambient mode enabled for any DrawableComponent
     *
     *
     */
    public HourDigitalComponent(ConfigData configData, Typeface typeface1, Typeface typeface2, boolean isAmbientEnabled) {
        // Text sizes set here for the hour and period paints are replaced by setTextSize on every
        // draw.
        super(isAmbientEnabled);

        //Hour in Text
        mHourDigitalPaint = new PaintText();
        mHourDigitalPaint.setAntiAlias(true);
        mHourDigitalPaint.setTypeface(typeface2);
        mHourDigitalPaint.setFakeBoldText(true);

        // Same typeface as the fill, so the outline traces the same glyph shapes.
        strokePaint= new PaintText();
        strokePaint.setAntiAlias(true);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        strokePaint.setTypeface(typeface2);
        strokePaint.setColor(Color.WHITE);

        //Seconds text
        mSecondDigitalPaint = new PaintText();
        mSecondDigitalPaint.setAntiAlias(true);
        mSecondDigitalPaint.setTextSize(12);
        mSecondDigitalPaint.setTypeface(typeface1);
        mSecondDigitalPaint.setColor(Color.WHITE);

        mHourFormatDigitalPaint = new PaintText();
        mHourFormatDigitalPaint.setAntiAlias(true);
        mHourFormatDigitalPaint.setTextSize(11);
        mHourFormatDigitalPaint.setTypeface(typeface1);
        mHourDigitalPaint.setColor(Color.WHITE);

        this.configData = configData;

        hourFormatImagePaint = new Paint();
        hourFormatImagePaint.setAntiAlias(true);
        hourFormatImagePaint.setFlags(Paint.DITHER_FLAG);
        hourFormatImagePaint.setFilterBitmap(true);
    }

    /**
     * @see WatchModel
     * @see PaintText
     * @param canvas Canvas to draw on in ambient mode
     * @param components Contain new values to be used in the drawing method
     */
    @Override
    public void drawComponentAmbientMode(Canvas canvas, int width, int height, Object... components) {
        // Ambient drawing is identical to interactive drawing.
        drawComponentInteractiveMode(canvas,width,height,components);
    }

    /**
     * @see WatchModel
     * @see PaintText
     * @param canvas Canvas to draw on in interactive mode
     * @param components Contain new values to be used in the drawing method
     */
    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int width, int height, Object... components) {

        // Expected order: hours, minutes, seconds as Integer, period label as String, period image
        // as Bitmap; a missing or mistyped entry fails the cast or index.
        Integer currentHours = (Integer) components[0];
        Integer currentMinutes = (Integer) components[1];
        Integer currentSeconds = (Integer) components[2];
        String hourFormatValue = (String) components[3];
        Bitmap mHourFormatImage = (Bitmap) components[4];


        // Offsets need the watch model, so they load on the first draw and are then kept.
        if (firstLoad) {
            loadPositions();
            firstLoad=false;
        }

        // Sizes follow the model scale, e.g. modX 1.5 gives 105-pixel hour text and 21-pixel
        // period text.
        setTextSize();

        //***************** Current hour ***************
        if (currentHours<10 && configData.isUse24hFormat()) {
            currentHoursWrite = "0"+String.valueOf(currentHours);
        }
        else {
            currentHoursWrite = String.valueOf(currentHours);
        }

        // Minutes are always padded, so 5 becomes "05" and the text reads like "7:05".
        if (currentMinutes<10) {
            currentMinutesWrite = "0"+String.valueOf(currentMinutes);
        }
        else {
            currentMinutesWrite = String.valueOf(currentMinutes);
        }

        if (currentSeconds<10) {
            currentSecondsWrite = "0"+String.valueOf(currentSeconds);
        }
        else {
            currentSecondsWrite = String.valueOf(currentSeconds);
        }

        String hourText = currentHoursWrite.concat(":").concat(currentMinutesWrite);

        // Half the measured width is subtracted so the text is centered on the given x; the period
        // label is centered the same way.
        float moveLeft = mHourDigitalPaint.measureText(hourText)/2;
        float moveLeft2 = mHourFormatDigitalPaint.measureText(hourFormatValue)/2;
        moveY = 0;

        // With shortcuts hidden, the text moves down by 30 times modX, e.g. 45 pixels at modX 1.5;
        // the period image below does not get this shift.
        if (!configData.isShowShortcuts()) {
            moveY = 30*getWatchModel().getModX();
        }

        mHourDigitalPaint.onDrawText(canvas,
                hourText,
                width-moveLeft,
                height+moveY,
                mHourDigitalPaintPos,
                getWatchModel().getModX());

        // Drawn after the fill so the outline is not covered by it.
        strokePaint.onDrawText(canvas,
                hourText,
                width-moveLeft,
                height+moveY,
                mHourDigitalPaintPos,
                getWatchModel().getModX());

        mHourFormatDigitalPaint.onDrawText(canvas,
                hourFormatValue,
                width-moveLeft2,
                height+moveY,
                mHourFormatDigitalPaintPos,
                getWatchModel().getModX());

        //Draw AM o PM image
        if (mHourFormatImage!=null && !configData.isUse24hFormat()) {
            drawBitmapIcon(canvas, width, height, mHourFormatImage, mHourFormatImagePos);
        }
    }

    private void setTextSize() {
         //**************** Hour ************
        mHourDigitalPaint.setTextSize(70*getWatchModel().getModX());
        strokePaint.setTextSize(70*getWatchModel().getModX());

        //************* Hour format *************
        mHourFormatDigitalPaint.setTextSize(14*getWatchModel().getModX());
    }

    /**
     * Each offset is fetched from the watch model by a string key; these keys must match the
     * entries it holds.
     */
    private void loadPositions() {
        //****************** Hour ****************
        mHourDigitalPaintPos = WatchModelUtil.getPosition(getWatchModel(),"mHourDigitalPaint");

        //********** Seconds ************
        mSecondDigitalPaintPos = WatchModelUtil.getPosition(getWatchModel(),"mSecondDigitalPaint");

        //********** Hour format (AM/PM) ***************
        mHourFormatDigitalPaintPos = WatchModelUtil.getPosition(getWatchModel(),"mHourFormatDigitalPaint");

        mHourFormatImagePos = WatchModelUtil.getPosition(getWatchModel(),"mHourFormatImage");
    }

    /**
     * @see WatchModel
     * @see PaintText
     * @param components Contain new values to be used in the drawing method
     */
    @Override
    public void setColor(Integer... components){

        color = components[0];
        color2 = components[1];

        mHourDigitalPaint.setColor(color2);
    }


    /**
     * Unlike setColor, this also sets the period text color and, when a model is given, builds the
     * shaders scaled by its modX.
     */
    public void setColorMod(WatchModel watchModel,Integer... components){

        color = components[0];
        color2 = components[1];

        mHourFormatDigitalPaint.setColor(color);

        mSecondDigitalPaint.setColor(Color.WHITE);

        if (watchModel != null) {
            // With a multiply of 0 and an add of color2, every pixel's RGB becomes color2 while
            // its alpha stays, so the image becomes a flat silhouette in that color.
            ColorFilter filter = new LightingColorFilter(0, color2);
            hourFormatImagePaint.setColorFilter(filter);

            // Diagonal gradient from white through black to color2 across a 20 by 70 box scaled by
            // modX, mirrored beyond it so the whole text is covered.
            Shader fillGradient = new LinearGradient(0, 0, 20*watchModel.getModX(), 70*watchModel.getModX(),
                    new int[] {Color.WHITE,
                            Color.BLACK,
                            color2},
                    new float[] { 0.1f,0.2f, 1f },
                    Shader.TileMode.MIRROR);
            mHourDigitalPaint.setShader(fillGradient);

            // Vertical white-to-black gradient for the outline, repeating every 70 times modX
            // pixels.
            Shader strokeGradient = new LinearGradient(0, 0, 0,70*watchModel.getModX(),
                    new int[] {Color.WHITE,
                            Color.BLACK},
                    new float[] { 0, 2f },
                    Shader.TileMode.REPEAT);
            strokePaint.setShader(strokeGradient);


        }
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }

    private void drawBitmapIcon(Canvas canvas, float width, float height, Bitmap sourceBitmap, TranslatePosition translatePosition) {

        // The image's top-left corner is the center plus scaled offsets, e.g. width 160,
        // translateX -20 and modX 1.5 give x 130.
        canvas.drawBitmap(sourceBitmap, (width)+(translatePosition.getTranslateX()*getWatchModel().getModX()), (height)+(translatePosition.getTranslateY()*getWatchModel().getModY()), hourFormatImagePaint);
    }
}
