/*
 * Draws the premium button panel: a digital and an analog mode button, four side buttons L1, L2,
 * R1 and R2, and two labels. When the view option is CLOCK, a highlight is drawn over whichever
 * mode button matches configData.isDigital(). Bitmaps are taken lazily from a shared SparseArray
 * and layout offsets lazily from the watch model, and each is kept once found. The highlight is
 * drawn through buttonPaint, which setColor tints, while every other bitmap uses an unfiltered
 * paint. Nothing is drawn until all the required bitmaps are present.
 */
package com.ixmelia.raldafen.neo.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.util.SparseArray;

import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.TranslatePosition;
import com.ixmelia.raldafen.neo.common.WatchModelUtil;
import com.ixmelia.raldafen.neo.common.component.DrawableComponent;
import com.ixmelia.raldafen.neo.common.component.IRaldaFenComponent;
import com.ixmelia.raldafen.neo.common.util.WatchOption;

/**
 * Component to handle drawing the premium buttons.
 */
public class PremiumButtonsComponent extends DrawableComponent implements IRaldaFenComponent {

    /**
     * All of these are taken from mIconsMap under the keys listed in the draw method. The four
     * Over bitmaps for the side slots are fetched but are not part of the completeness check.
     */
    private Bitmap mDigitalBg, mDigitalOver, mAnalogBg, mAnalogOver, mDigitalText, mAnalogText, mL1, mL2, mR1, mR2, mL1Over, mL2Over, mR1Over, mR2Over;
    /**
     * Offsets of the mode buttons and their labels, resolved from layout entries of the same names
     * on first use.
     */
    private TranslatePosition digitalPremiumPosition;
    private TranslatePosition analogPremiumPosition;
    private TranslatePosition digitalPremiumPositionTxt;
    private TranslatePosition analogPremiumPositionTxt;

    private TranslatePosition premiumL1;
    private TranslatePosition premiumL2;
    private TranslatePosition premiumR1;
    private TranslatePosition premiumR2;


    /**
     * Last colour given to setColor, and null until then.
     */
    Integer color;

    /**
     * buttonPaint carries the tint from setColor and is used only for the CLOCK highlight;
     * buttonPaintNoColor never gets a filter.
     */
    private Paint buttonPaint;
    private Paint buttonPaintNoColor;
    private SparseArray<Bitmap> mIconsMap = new SparseArray<>();
    private ConfigData configData;




    /**
     * sparseArray is kept by reference, so bitmaps put into it after construction are still picked
     * up on later frames.
     */
    public PremiumButtonsComponent(boolean useAmbient, SparseArray<Bitmap> sparseArray, ConfigData configData) {
        super(useAmbient);

        this.mIconsMap = sparseArray;
        this.configData = configData;


        buttonPaint = new Paint();
        buttonPaint.setAntiAlias(true);
        buttonPaint.setFlags(Paint.DITHER_FLAG);
        buttonPaint.setFilterBitmap(true);

        buttonPaintNoColor = new Paint();
        buttonPaintNoColor.setAntiAlias(true);
        buttonPaintNoColor.setFlags(Paint.DITHER_FLAG);
        buttonPaintNoColor.setFilterBitmap(true);

    }

    /**
     * In ambient frames the panel is drawn only when full ambient is on, and then exactly as in
     * interactive mode.
     */
    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... args) {
        if (configData.isFullAmbient()) {
            drawComponentInteractiveMode(canvas, centerX, centerY, args);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... args) {
        // Read once per frame; this value decides which mode button gets the CLOCK highlight.
        boolean digital = configData.isDigital();


        // Keys in the shared array are as follows. 0 and 1 are the digital background and overlay.
        // 2 to 5 are L1, L1 over, L2 and L2 over. 6 and 7 are the analog background and overlay. 8
        // to 11 are R1, R1 over, R2 and R2 over. 12 and 13 are the digital and analog labels. A
        // missing key leaves the field null, and the lookup is retried next frame; until every
        // bitmap drawn below is there, the frame draws nothing.
        if (mDigitalBg == null) {
            mDigitalBg = mIconsMap.get(0);
        }

        if (mDigitalOver == null) {
            mDigitalOver = mIconsMap.get(1);
        }

        if (mL1 == null) {
            mL1 = mIconsMap.get(2);
        }


        if (mL1Over == null) {
            mL1Over = mIconsMap.get(3);
        }

        if (mL2 == null) {
            mL2 = mIconsMap.get(4);
        }

        if (mL2Over == null) {
            mL2Over = mIconsMap.get(5);
        }

        if (mAnalogBg == null) {
            mAnalogBg = mIconsMap.get(6);
        }

        if (mAnalogOver == null) {
            mAnalogOver = mIconsMap.get(7);
        }

        if (mR1 == null) {
            mR1 = mIconsMap.get(8);
        }

        if (mR1Over == null) {
            mR1Over = mIconsMap.get(9);
        }

        if (mR2 == null) {
            mR2 = mIconsMap.get(10);
        }

        if (mR2Over == null) {
            mR2Over = mIconsMap.get(11);
        }


        if (mDigitalText == null) {
            mDigitalText = mIconsMap.get(12);
        }

        if (mAnalogText == null) {
            mAnalogText = mIconsMap.get(13);
        }
        // Only the ten bitmaps drawn below are checked, so a missing Over bitmap for L1 to R2 does
        // not block drawing.
        if (mDigitalBg == null || mDigitalOver == null || mAnalogBg == null || mAnalogOver == null || mL1 == null
                || mL2 == null || mR1 == null || mR2 == null || mDigitalText == null || mAnalogText == null) {
            return;
        }

        // Each offset is resolved on the first frame that passes the bitmap check and is kept
        // afterwards, so later watch model changes are not re-read.
        if (digitalPremiumPosition == null) {
            digitalPremiumPosition = WatchModelUtil.getPosition(getWatchModel(), "digitalPremiumPosition");
        }

        if (analogPremiumPosition == null) {
            analogPremiumPosition = WatchModelUtil.getPosition(getWatchModel(), "analogPremiumPosition");
        }

        if (digitalPremiumPositionTxt == null) {
            digitalPremiumPositionTxt = WatchModelUtil.getPosition(getWatchModel(), "digitalPremiumPositionTxt");
        }

        if (analogPremiumPositionTxt == null) {
            analogPremiumPositionTxt = WatchModelUtil.getPosition(getWatchModel(), "analogPremiumPositionTxt");
        }

        if (premiumL1 == null) {
            premiumL1 = WatchModelUtil.getPosition(getWatchModel(), "premiumL1");
        }

        if (premiumL2 == null) {
            premiumL2 = WatchModelUtil.getPosition(getWatchModel(), "premiumL2");
        }

        if (premiumR1 == null) {
            premiumR1 = WatchModelUtil.getPosition(getWatchModel(), "premiumR1");
        }

        if (premiumR2 == null) {
            premiumR2 = WatchModelUtil.getPosition(getWatchModel(), "premiumR2");
        }

        // In digital mode the highlight goes on the digital button and is drawn before the analog
        // background. In analog mode both backgrounds come first and the highlight goes on the
        // analog button. Either way the highlight uses the same offset as the background it covers
        // and is drawn after it, so it sits on top.
        if (digital) {
            canvas.drawBitmap(mDigitalBg, centerX + (digitalPremiumPosition.getTranslateX()) * getWatchModel().getModX(),
                    centerY + (digitalPremiumPosition.getTranslateY() * getWatchModel().getModY()), buttonPaintNoColor);

            if (WatchOption.CLOCK.equals(configData.getViewOption())) {
                canvas.drawBitmap(mDigitalOver, centerX + (digitalPremiumPosition.getTranslateX()) * getWatchModel().getModX(),
                        centerY + (digitalPremiumPosition.getTranslateY() * getWatchModel().getModY()), buttonPaint);
            }

            canvas.drawBitmap(mAnalogBg, centerX + (analogPremiumPosition.getTranslateX()) * getWatchModel().getModX(),
                    centerY + (analogPremiumPosition.getTranslateY() * getWatchModel().getModY()), buttonPaintNoColor);
        } else {
            canvas.drawBitmap(mDigitalBg, centerX + (digitalPremiumPosition.getTranslateX()) * getWatchModel().getModX(),
                    centerY + (digitalPremiumPosition.getTranslateY() * getWatchModel().getModY()), buttonPaintNoColor);

            canvas.drawBitmap(mAnalogBg, centerX + (analogPremiumPosition.getTranslateX()) * getWatchModel().getModX(),
                    centerY + (analogPremiumPosition.getTranslateY() * getWatchModel().getModY()), buttonPaintNoColor);


            if (WatchOption.CLOCK.equals(configData.getViewOption())) {
                canvas.drawBitmap(mAnalogOver, centerX + (analogPremiumPosition.getTranslateX()) * getWatchModel().getModX(),
                        centerY + (analogPremiumPosition.getTranslateY() * getWatchModel().getModY()), buttonPaint);
            }
        }

        // The side buttons and labels are drawn last and untinted, so they sit above the mode
        // buttons wherever they overlap.
        canvas.drawBitmap(mL1, centerX + (premiumL1.getTranslateX()) * getWatchModel().getModX(),
                centerY + (premiumL1.getTranslateY() * getWatchModel().getModY()), buttonPaintNoColor);

        canvas.drawBitmap(mL2, centerX + (premiumL2.getTranslateX()) * getWatchModel().getModX(),
                centerY + (premiumL2.getTranslateY() * getWatchModel().getModY()), buttonPaintNoColor);

        canvas.drawBitmap(mR1, centerX + (premiumR1.getTranslateX()) * getWatchModel().getModX(),
                centerY + (premiumR1.getTranslateY() * getWatchModel().getModY()), buttonPaintNoColor);

        canvas.drawBitmap(mR2, centerX + (premiumR2.getTranslateX()) * getWatchModel().getModX(),
                centerY + (premiumR2.getTranslateY() * getWatchModel().getModY()), buttonPaintNoColor);


        canvas.drawBitmap(mDigitalText, centerX + (digitalPremiumPositionTxt.getTranslateX()) * getWatchModel().getModX(),
                centerY + (digitalPremiumPositionTxt.getTranslateY() * getWatchModel().getModY()), buttonPaintNoColor);

        canvas.drawBitmap(mAnalogText, centerX + (analogPremiumPositionTxt.getTranslateX()) * getWatchModel().getModX(),
                centerY + (analogPremiumPositionTxt.getTranslateY() * getWatchModel().getModY()), buttonPaintNoColor);

    }


    @Override
    public void setColor(Integer... args) {
        // args[0] must be present and non-null, because it is unboxed for the filter. A multiply
        // of 0 with color as the add term turns each highlight pixel's RGB into that colour and
        // keeps its alpha. For example, 0xFF00FF00 paints the CLOCK highlight solid green in the
        // highlight's own shape.
        this.color = args[0];
        LightingColorFilter lightingColorFilter
                = new LightingColorFilter(0x000000, color);
        buttonPaint.setColorFilter(lightingColorFilter);
    }

    /**
     * Places the bitmap at the centre plus the offset scaled per axis, drawing through the tinting
     * paint. For example, centerY 180, translateY 40 and getModY() 0.9 give y = 180 + 36 = 216.
     * Neither the bitmap nor the position is checked for null here.
     */
    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(sourceBitmap, (centerX + ((translatePosition.getTranslateX()) * getWatchModel().getModX())),
                centerY + ((translatePosition.getTranslateY()) * getWatchModel().getModY()), buttonPaint);
    }


    /**
     * This component keeps no animation state, so both animation calls do nothing.
     */
    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }

}
