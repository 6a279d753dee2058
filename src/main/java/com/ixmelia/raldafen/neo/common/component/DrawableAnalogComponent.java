/*
 * Holds a map from index to interactive bitmap for components drawn from images. Subclasses fetch
 * a bitmap by index through getdInteractive, which returns null for an index with no entry.
 */
package com.ixmelia.raldafen.neo.common.component;

import android.graphics.Bitmap;
import android.util.SparseArray;

/**
 * A component drawn from a set of images, such as the hands.
 */
public abstract class DrawableAnalogComponent extends DrawableComponent {

    private final SparseArray<Bitmap> drawableInteractiveMap;

    protected DrawableAnalogComponent(SparseArray<Bitmap> drawableInteractiveMap, boolean ambientEnabled, SparseArray<Bitmap> drawableAmbientMap) {
        super(ambientEnabled);
        this.drawableInteractiveMap = drawableInteractiveMap;
    }

    protected Bitmap getdInteractive(int index) {
        return drawableInteractiveMap.get(index);
    }
}
