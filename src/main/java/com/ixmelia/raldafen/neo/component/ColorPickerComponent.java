package com.ixmelia.raldafen.neo.component;

/**
 * Which background colour a picked colour is for.
 */
public enum ColorPickerComponent {
    WATCH_INTERACTIVE, WATCH_AMBIENT
}
