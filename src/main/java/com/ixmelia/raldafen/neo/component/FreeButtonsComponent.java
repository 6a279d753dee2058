/*
 * Draws two toggle buttons, digital and analog, and highlights the one that matches the configured
 * mode. Six bitmaps from the icon map (keys 0 to 5) and two positions from the watch model are
 * fetched lazily during drawing. Each button is built by layering bitmaps at the same point: an
 * off base, then, for the selected button, an on layer drawn through the colour-filtered paint and
 * a text layer drawn without colour. setColor changes only that filtered paint, so only the on
 * layer follows the accent colour. In ambient mode the same layout is drawn only when the config
 * asks for full ambient.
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

public class FreeButtonsComponent extends DrawableComponent implements IRaldaFenComponent {

    /**
     * Icon map keys: 0 digital on, 1 digital off, 2 analog on, 3 analog off, 4 digital text, 5
     * analog text.
     */
    private Bitmap mDigitalOn, mDigitalOff, mAnalogOn, mAnalogOff, mDigitalOnTxt, mAnalogOnTxt;
    /**
     * Carries the colour filter set by setColor and is used for the on layers.
     */
    private Paint buttonPaint;
    /**
     * Used for the off and text layers so that they keep their own colours.
     */
    private Paint buttonPaintNoColor;

    private SparseArray<Bitmap> mIconsMap = new SparseArray<>();
    private TranslatePosition digitalFreePosition, analogFreePosition;
    private ConfigData configData;
    Integer color;

    public FreeButtonsComponent(boolean providedAmbientMode, SparseArray<Bitmap> iconsMap, ConfigData configData) {
        super(providedAmbientMode);
        this.mIconsMap = iconsMap;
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

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... params) {
        // When full ambient is off, nothing is drawn in ambient mode.
        if (configData.isFullAmbient()) {
            drawComponentInteractiveMode(canvas, centerX, centerY, params);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... params) {
        // Read on every frame, so a mode change in the config shows on the next draw without any
        // extra calls.
        boolean useDigital = configData.isDigital();

        // Each field stays null while its key is absent from the map, so the lookup repeats on
        // later frames until it succeeds.
        if (mDigitalOn == null) {
            mDigitalOn = mIconsMap.get(0);
        }

        if (mDigitalOff == null) {
            mDigitalOff = mIconsMap.get(1);
        }

        if (mAnalogOn == null) {
            mAnalogOn = mIconsMap.get(2);
        }

        if (mAnalogOff == null) {
            mAnalogOff = mIconsMap.get(3);
        }
        if (mDigitalOnTxt == null) {
            mDigitalOnTxt = mIconsMap.get(4);
        }

        if (mAnalogOnTxt == null) {
            mAnalogOnTxt = mIconsMap.get(5);
        }
        // Positions are also fetched lazily and kept once they are non-null.
        if (digitalFreePosition == null) {
            digitalFreePosition = WatchModelUtil.getPosition(getWatchModel(), "digitalFreePosition");
        }

        if (analogFreePosition == null) {
            analogFreePosition = WatchModelUtil.getPosition(getWatchModel(), "analogFreePosition");
        }

        // Draw order matters, because each later bitmap covers the earlier ones at the same point.
        // For digital the order is: digital off, its tinted on layer, its text, then the plain
        // analog off button.
        if (useDigital) {

            // Every X coordinate is the centre plus the position offset times the model's X
            // factor: a centre of 227, an offset of -60 and a factor of 1.0 give 167. Y is worked
            // out the same way with the Y factor.
            canvas.drawBitmap(mDigitalOff,
                centerX + (digitalFreePosition.getTranslateX() * getWatchModel().getModX()),
                centerY + (digitalFreePosition.getTranslateY() * getWatchModel().getModY()),
                buttonPaintNoColor);

            canvas.drawBitmap(mDigitalOn,
                    centerX + (digitalFreePosition.getTranslateX() * getWatchModel().getModX()),
                    centerY + (digitalFreePosition.getTranslateY() * getWatchModel().getModY()),
                    buttonPaint);

            canvas.drawBitmap(mDigitalOnTxt,
                centerX + (digitalFreePosition.getTranslateX() * getWatchModel().getModX()),
                centerY + (digitalFreePosition.getTranslateY() * getWatchModel().getModY()),
                buttonPaintNoColor);

            canvas.drawBitmap(mAnalogOff,
                centerX + (analogFreePosition.getTranslateX() * getWatchModel().getModX()),
                centerY + (analogFreePosition.getTranslateY() * getWatchModel().getModY()),
                buttonPaintNoColor
            );

        } else {

            // For analog, the digital button is drawn off, then the analog button gets its off,
            // tinted on and text layers in that order.
            canvas.drawBitmap(mDigitalOff,
                    centerX + (digitalFreePosition.getTranslateX() * getWatchModel().getModX()),
                    centerY + (digitalFreePosition.getTranslateY() * getWatchModel().getModY()),
                    buttonPaintNoColor
            );

            canvas.drawBitmap(mAnalogOff,
                    centerX + (analogFreePosition.getTranslateX() * getWatchModel().getModX()),
                    centerY + (analogFreePosition.getTranslateY() * getWatchModel().getModY()),
                    buttonPaintNoColor
            );

            canvas.drawBitmap(mAnalogOn,
                    centerX + (analogFreePosition.getTranslateX() * getWatchModel().getModX()),
                    centerY + (analogFreePosition.getTranslateY() * getWatchModel().getModY()),
                    buttonPaint
            );

            canvas.drawBitmap(mAnalogOnTxt,
                    centerX + (analogFreePosition.getTranslateX() * getWatchModel().getModX()),
                    centerY + (analogFreePosition.getTranslateY() * getWatchModel().getModY()),
                    buttonPaintNoColor
            );
        }
    }

    @Override
    public void setColor(Integer... params) {
        // A mul of 0 removes each pixel's own red, green and blue, and add puts in the colour, so
        // the on layers become flat shapes in that colour while keeping their alpha.
        color = params[0];
        int mul = 0x000000;
        LightingColorFilter lightingColorFilter = new LightingColorFilter(mul , color);
        buttonPaint.setColorFilter(lightingColorFilter);
    }

    /**
     * Uses the same centre-plus-scaled-offset placement as the inline draws, but through
     * buttonPaint.
     */
    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap bitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(bitmap,
                centerX + (translatePosition.getTranslateX() * getWatchModel().getModX()),
                centerY + (translatePosition.getTranslateY() * getWatchModel().getModY()),
                buttonPaint);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }

}
