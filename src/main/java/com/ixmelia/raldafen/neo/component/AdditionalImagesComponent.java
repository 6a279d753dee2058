/*
 * Draws one optional bitmap, passed as the first draw parameter, at the position the watch model
 * defines under "additionalImage1", offset scaled by modX and modY. setColor tints it by replacing
 * each pixel's color with the given one. In ambient mode it draws only when the config asks for
 * full ambient, and otherwise draws nothing.
 */
package com.ixmelia.raldafen.neo.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.TranslatePosition;
import com.ixmelia.raldafen.neo.common.WatchModelUtil;
import com.ixmelia.raldafen.neo.common.component.DrawableComponent;
import com.ixmelia.raldafen.neo.common.component.IRaldaFenComponent;

public class AdditionalImagesComponent extends DrawableComponent implements IRaldaFenComponent {
    ConfigData configData;
    private Paint imagePaint;
    private TranslatePosition imagePos;
    /**
     * True until the first interactive draw looks up the image position; later draws reuse
     * imagePos.
     */
    private boolean firstLoad = true;
    Integer color;
    Integer color2;
    public AdditionalImagesComponent(ConfigData configData, Typeface mTypefaceNormal, Typeface mTypefaceThin, boolean mAmbient) {
        super(mAmbient);
        this.configData = configData;
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setFlags(Paint.DITHER_FLAG);
        imagePaint.setFilterBitmap(true);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... params) {
        // Reuses the interactive path, so the image looks the same in full ambient.
        if (configData.isFullAmbient()) {
            drawComponentInteractiveMode(canvas, centerX, centerY, params);
        }

    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... params) {
        // params[0] must be a Bitmap or null; another type throws ClassCastException, and an empty
        // params array throws on the index.
        Bitmap image1 = (Bitmap) params[0];

        if (firstLoad) {
            loadPositions();
            firstLoad = false;
        }

        if (image1 != null) drawBitmapIcon(canvas, centerX, centerY, image1, imagePos);
    }

    private void loadPositions() {
        imagePos = WatchModelUtil.getPosition(getWatchModel(), "additionalImage1");
    }

    @Override
    public void setColor(Integer... colors) {
        Integer color = colors[0];
        this.color = color;
        // Multiply 0, add color: each pixel's RGB becomes the color's RGB and alpha is kept, so
        // the bitmap acts as a shape filled with that color.
        LightingColorFilter lightingColorFilter = new LightingColorFilter(0, color);
        imagePaint.setColorFilter(lightingColorFilter);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }

    /**
     * The top-left corner is the center plus the scaled offset: centerX 200, translateX -50 and
     * modX 1.2 give x 140.
     */
    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(sourceBitmap, centerX + translatePosition.getTranslateX() * getWatchModel().getModX(), centerY + translatePosition.getTranslateY() * getWatchModel().getModY(), imagePaint);
    }
}
