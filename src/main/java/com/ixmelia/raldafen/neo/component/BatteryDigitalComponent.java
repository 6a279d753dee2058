/*
 * Draws the battery level as text, taking the first draw parameter and adding a percent sign, at
 * the watch-model position "mPaintBattery" through PaintText. The text size is 16 scaled by modX
 * and is recomputed on every frame. setColor always paints the text white. Ambient drawing repeats
 * this only in full ambient.
 */
package com.ixmelia.raldafen.neo.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.PaintText;
import com.ixmelia.raldafen.neo.common.TranslatePosition;
import com.ixmelia.raldafen.neo.common.WatchModelUtil;
import com.ixmelia.raldafen.neo.common.component.DrawableComponent;
import com.ixmelia.raldafen.neo.common.component.IRaldaFenComponent;

public class BatteryDigitalComponent extends DrawableComponent implements IRaldaFenComponent {


    ConfigData configData;
    private TranslatePosition mBatteryDigitalPaintPos;
    Bitmap mBatteryLevelIcon;
    private boolean firstLoad = true;
    /**
     * Created with the field; the constructor sets antialiasing and the typeface before any draw.
     */
    private PaintText mBatteryDigitalPaint = new PaintText();

    public BatteryDigitalComponent(ConfigData configData, Bitmap mBatteryLevelIcon, Typeface mTypefaceNormal, boolean mAmbient) {
        super(mAmbient);
        mBatteryDigitalPaint.setAntiAlias(true);
        mBatteryDigitalPaint.setTypeface(mTypefaceNormal);
        this.configData = configData;
        this.mBatteryLevelIcon = mBatteryLevelIcon;
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... params) {
        if (configData.isFullAmbient()) {
            drawComponentInteractiveMode(canvas, centerX, centerY, params);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... params) {

        // params[0] must be an Integer; level 73 draws as "73%".
        Integer mBattery = (Integer) params[0];

        // The position is looked up once, on the first draw.
        if (firstLoad) {
            loadPositions();
            firstLoad = false;
        }

        setTextSize();

        mBatteryDigitalPaint.onDrawText(canvas, mBattery+"%" , centerX, centerY, mBatteryDigitalPaintPos, getWatchModel().getModX());
    }

    private void setTextSize() {
        // Set on each frame so a changed modX takes effect: modX 1.25 gives 20.
        mBatteryDigitalPaint.setTextSize(16f * getWatchModel().getModX());
    }

    private void loadPositions() {
        mBatteryDigitalPaintPos = WatchModelUtil.getPosition(getWatchModel(), "mPaintBattery");
    }

    @Override
    public void setColor(Integer... colors) {
        // The argument is ignored; the text is always white.
        mBatteryDigitalPaint.setColor(Color.WHITE);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }

    /**
     * Both overloads place the bitmap at the center plus the offset times modX or modY, with no
     * paint; only the type of the center differs.
     */
    private void drawBitmapIcon(Canvas canvas, int centerX, int centerY, Bitmap sourceBitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(sourceBitmap, centerX + translatePosition.getTranslateX() * getWatchModel().getModX(), centerY + translatePosition.getTranslateY() * getWatchModel().getModY(), null);
    }

    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(sourceBitmap, translatePosition.getTranslateX() * getWatchModel().getModX() + centerX, translatePosition.getTranslateY() * getWatchModel().getModY() + centerY, null);
    }

}
