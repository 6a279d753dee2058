/*
 * Draws a battery percentage as text at the watch-model position "mPaintBatteryTel" through
 * PaintText, reading the level from ConfigData and ignoring the draw parameters. The text size is
 * 16 scaled by modX and is set on every frame. setColor always paints the text white, and ambient
 * drawing repeats the interactive drawing only in full ambient.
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

public class BatteryDigitalComponentTel extends DrawableComponent implements IRaldaFenComponent {


    ConfigData configData;
    private TranslatePosition mBatteryDigitalPaintPos;
    Bitmap mBatteryLevelIcon;
    /**
     * Cleared after the first draw fetches the position, so the lookup happens once.
     */
    private boolean firstLoad = true;
    private PaintText mBatteryDigitalPaint = new PaintText();

    public BatteryDigitalComponentTel(ConfigData configData, Bitmap mBatteryLevelIcon, Typeface mTypefaceNormal, boolean mAmbient) {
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

        if (firstLoad) {
            loadPositions();
            firstLoad = false;
        }

        setTextSize();

        // getBatteryLevel() is concatenated directly, so level 42 draws as "42%".
        mBatteryDigitalPaint.onDrawText(canvas, configData.getBatteryLevel()+"%" , centerX, centerY, mBatteryDigitalPaintPos, getWatchModel().getModX());
    }

    private void setTextSize() {
        // Recomputed on each frame so a modX change applies: modX 0.8 gives 12.8.
        mBatteryDigitalPaint.setTextSize(16f * getWatchModel().getModX());
    }

    private void loadPositions() {
        mBatteryDigitalPaintPos = WatchModelUtil.getPosition(getWatchModel(), "mPaintBatteryTel");
    }

    @Override
    public void setColor(Integer... colors) {
        // Ignores its argument; the text stays white whatever color is passed.
        mBatteryDigitalPaint.setColor(Color.WHITE);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }

    /**
     * Both overloads put the bitmap's top-left corner at the center plus the offset times modX or
     * modY, drawing with no paint.
     */
    private void drawBitmapIcon(Canvas canvas, int centerX, int centerY, Bitmap sourceBitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(sourceBitmap, centerX + translatePosition.getTranslateX() * getWatchModel().getModX(), centerY + translatePosition.getTranslateY() * getWatchModel().getModY(), null);
    }

    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(sourceBitmap, translatePosition.getTranslateX() * getWatchModel().getModX() + centerX, translatePosition.getTranslateY() * getWatchModel().getModY() + centerY, null);
    }

}
