/*
 * Draws a two-layer compass arrow rotated about the face centre by a degree value passed as the
 * first draw parameter. The arrow bitmaps come from the shared ring image map at keys 2 and 3 and
 * are fetched lazily on the first interactive draw. The top layer is drawn through a paint whose
 * colour filter setColor replaces, so the overlay takes the accent colour while the base layer
 * keeps its own colours. Ambient drawing is not supported and throws.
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

public class CompassComponent extends DrawableComponent implements IRaldaFenComponent {

    /**
     * Paint for the overlay layer; unlike buttonPaintNoColor, it receives the colour filter from
     * setColor.
     */
    private Paint compassPaint = new Paint();
    private boolean firstLoad = true;
    private Bitmap mArrow, mArrowOver;
    private SparseArray<Bitmap> ringImages = new SparseArray<>();
    private Paint buttonPaintNoColor;
    private TranslatePosition mBackPos;
    SparseArray<Bitmap> controlIcons;
    private ConfigData configData;
    Integer color;

    public CompassComponent(ConfigData configData, SparseArray controlIcons, SparseArray<Bitmap> ringImages) {
        super(false);
        this.ringImages = ringImages;
        this.controlIcons = controlIcons;
        this.configData = configData;

        compassPaint.setAntiAlias(true);
        compassPaint.setDither(true);
        compassPaint.setFilterBitmap(true);

        buttonPaintNoColor = new Paint();
        buttonPaintNoColor.setAntiAlias(true);
        buttonPaintNoColor.setDither(true);
        buttonPaintNoColor.setFilterBitmap(true);

    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... params) {
        throw new UnsupportedOperationException("The method is not supported for battery component");
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... params) {
        // The first parameter must be an Integer; any other type fails the cast, and an empty
        // parameter list fails the array access.
        Integer currentDegree = (Integer) params[0];

        // Positions come from the watch model once, on the first interactive draw; firstLoad stops
        // the lookup from repeating.
        if (firstLoad) {
            loadPositions();
            firstLoad = false;
        }

        if (mArrow == null) {
            mArrow = ringImages.get(2);
        }

        if (mArrowOver == null) {
            mArrowOver = ringImages.get(3);
        }

        // Saving here and restoring to this count later keeps the rotation from affecting whatever
        // is drawn after this component.
        int i = canvas.save();

        // rotate compass
        canvas.rotate(-360.f * (-currentDegree/ 360.f), centerX, centerY);
        // The rotation above reduces to currentDegree degrees clockwise: for 90, -360 × (-90 /
        // 360) = 90. Both layers share one point, the centre raised by 16 units scaled by the
        // model's Y factor, so the overlay sits exactly on the base.
        drawInCanvas(canvas, mArrow, (float) centerX, (float) centerY - (16 * getWatchModel().getModY()), buttonPaintNoColor);

        drawInCanvas(canvas, mArrowOver, (float) centerX, (float) centerY - (16 * getWatchModel().getModY()), compassPaint);

        canvas.restoreToCount(i);
    }

    private void loadPositions() {
        mBackPos = WatchModelUtil.getPosition(getWatchModel(), "mBackPos");
    }

    @Override
    public void setColor(Integer... params) {
        // A mul of 0 zeroes each pixel's red, green and blue, and add supplies the colour, so the
        // overlay becomes a flat shape in that colour while keeping its alpha. params must hold at
        // least one element.
        color = params[0];
        int mul = 0x000000;
        LightingColorFilter lightingColorFilter = new LightingColorFilter(mul , color);
        compassPaint.setColorFilter(lightingColorFilter);
    }

    /**
     * Offsets are in model units and are scaled by the model's X and Y factors before being added
     * to the centre; the bitmap is drawn with no paint.
     */
    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap bitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(bitmap,
                centerX + (translatePosition.getTranslateX() * getWatchModel().getModX()),
                centerY + (translatePosition.getTranslateY() * getWatchModel().getModY()),
                null);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }

}
