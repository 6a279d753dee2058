/*
 * Callback asked to draw, told whether ambient drawing is wanted.
 */
package com.ixmelia.raldafen.neo.common;

public interface DrawEventListener {
    void draw(boolean isAmbient);
}
