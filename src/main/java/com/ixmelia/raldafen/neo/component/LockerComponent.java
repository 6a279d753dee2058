package com.ixmelia.raldafen.neo.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.SparseArray;

import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.TranslatePosition;
import com.ixmelia.raldafen.neo.common.WatchModelUtil;
import com.ixmelia.raldafen.neo.common.component.DrawableComponent;
import com.ixmelia.raldafen.neo.common.component.IRaldaFenComponent;

/**
 * Draw a lock/unlock symbol
 *
 */
public class LockerComponent extends DrawableComponent implements IRaldaFenComponent {

    //Two image sources (lock, unlock)
    private SparseArray<Bitmap> mIconsMap = new SparseArray<>();
    //Current predefined draw image
    private Bitmap mIcon;

    private TranslatePosition translatePosition;
    private ConfigData configData;

    /**
     * Constructor
     *
     * @param isAmbientEnabled Ambient mode enabled for any DrawableComponent
     * @param iconsMap 2 image for both Lock/Unlock states
     * @param configData RaldaFenUtils data
     *
     */
    public LockerComponent(boolean isAmbientEnabled, SparseArray<Bitmap> iconsMap, ConfigData configData) {
        super(isAmbientEnabled);
        this.mIconsMap = iconsMap;
        this.configData = configData;
    }

    /**
     * Draws in ambient mode only when full ambient is enabled
     *
     * @param canvas Canvas to draw on
     * @param components Contain new values to be used in the drawing method
     */
    @Override
    public void drawComponentAmbientMode(Canvas canvas, int width, int height, Object... components) {
        // In ambient mode the lock icon appears only when full ambient is on; otherwise nothing is
        // drawn.
        if (configData.isFullAmbient()) {
            drawComponentInteractiveMode(canvas, width, height, components);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int width, int height, Object... components) {

        boolean isLocked = configData.isLocked();

        // The position is looked up lazily on the first draw and cached; the null check stands in
        // for a first-load flag.
        if (translatePosition==null) {
            translatePosition = WatchModelUtil.getPosition(getWatchModel(), "lockerPosition");
        }

        // Key 0 holds the unlocked icon and key 1 the locked one. If the key is absent, get
        // returns null and nothing is drawn.
        if (!isLocked) {
            mIcon = mIconsMap.get(0); // Unlock status
        }
        else {
            mIcon = mIconsMap.get(1); // Lock status
        }

        if (mIcon!=null) {
            canvas.drawBitmap(mIcon,
                    (width)+(translatePosition.getTranslateX()*getWatchModel().getModX()),
                    (height)+(translatePosition.getTranslateY()*getWatchModel().getModY()),
                    null);
        }

    }

    @Override
    public void setColor(Integer... components) {
        
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }
}
