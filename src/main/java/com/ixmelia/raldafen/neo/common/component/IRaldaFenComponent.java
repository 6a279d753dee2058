package com.ixmelia.raldafen.neo.common.component;

import android.graphics.Canvas;

import com.ixmelia.raldafen.neo.common.WatchModel;

/**
 * A part of the face that draws itself around the centre it is given.
 */
public interface IRaldaFenComponent {

    /**
     * Draws in ambient or interactive form; the meaning of the extra values is the component's.
     */
    void drawComponent(Canvas canvas, int centerX, int centerY, boolean isAmbientMode, WatchModel watchModel, Object... components);

    void setColor(Integer... colors);

    void startAnimation();

    void endAnimation();
}
