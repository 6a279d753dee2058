/*
 * Empty class with no fields and no methods.
 */
package com.ixmelia.raldafen.neo.common;

public class BitmapScaleUtill {
}
