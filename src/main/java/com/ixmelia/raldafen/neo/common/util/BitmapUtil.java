/*
 * Static helpers for sets of bitmaps: decoding the drawables of a resource array, rescaling a
 * SparseArray of bitmaps in place, and recycling and emptying it.
 */
package com.ixmelia.raldafen.neo.common.util;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Decodes every drawable of a typed array, in its order.
     */
    public static Bitmap[] loadBitmaps(int arrayId, Resources resources) {
        TypedArray ids = resources.obtainTypedArray(arrayId);
        Bitmap[] bitmaps = new Bitmap[ids.length()];
        for (int i = 0; i < bitmaps.length; i++) {
            bitmaps[i] = BitmapFactory.decodeResource(resources, ids.getResourceId(i, 0));
        }
        // The TypedArray is recycled only after every resource id has been read from it.
        ids.recycle();
        return bitmaps;
    }

    /**
     * Replaces each bitmap by a copy scaled by the factor.
     */
    public static void scaleBitmaps(SparseArray<Bitmap> bitmaps, float scale) {
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.valueAt(i);
            // Sizes round to the nearest pixel and never drop below 1, which createScaledBitmap
            // requires; for example, 41 px at 0.5 gives 21, because 20.5 rounds up, and 1 px at
            // 0.1 gives 1.
            int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
            bitmaps.setValueAt(i, Bitmap.createScaledBitmap(bitmap, width, height, true));
        }
    }

    public static void recycleBitmaps(SparseArray<Bitmap> bitmaps) {
        for (int i = 0; i < bitmaps.size(); i++) {
            bitmaps.valueAt(i).recycle();
        }
        // Emptying the array after recycling means its recycled bitmaps cannot be fetched from it
        // again.
        bitmaps.clear();
    }
}
