/*
 * Draws a row of shortcut icons followed by a label, only in interactive mode and only while the
 * config's shortcut flag is set. The first visible draw looks up the "mShortcuts" position and
 * sets the label size to 12 scaled by the model factor. Icons are laid out left to right from that
 * position, and null bitmaps take no space. setColor colours the label and tints every icon
 * through a lighting filter.
 */
package com.ixmelia.raldafen.neo.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.PaintText;
import com.ixmelia.raldafen.neo.common.TranslatePosition;
import com.ixmelia.raldafen.neo.common.WatchModelUtil;
import com.ixmelia.raldafen.neo.common.component.DrawableComponent;
import com.ixmelia.raldafen.neo.common.component.IRaldaFenComponent;

/**
 * A row of shortcut icons (maps, keep, alarm, weather) with a label, shown when the config asks
 * for shortcuts. Missing icons are left out.
 */
public class ShortcutsComponent extends DrawableComponent implements IRaldaFenComponent {

    private final ConfigData configData;
    private final Bitmap[] icons;
    private final String label;
    private final PaintText labelPaint = new PaintText();
    private final Paint iconPaint = new Paint();
    private TranslatePosition shortcutsPos;

    public ShortcutsComponent(ConfigData configData, Typeface typeface, Bitmap map, Bitmap keep, Bitmap alarm, Bitmap weather, boolean isAmbientEnabled, String label) {
        super(isAmbientEnabled);
        this.configData = configData;
        // This fixed order is the left-to-right drawing order.
        this.icons = new Bitmap[]{map, keep, alarm, weather};
        this.label = label;
        labelPaint.setAntiAlias(true);
        labelPaint.setTypeface(typeface);
        iconPaint.setAntiAlias(true);
        iconPaint.setFilterBitmap(true);
    }

    /**
     * Ambient mode draws nothing at all.
     */
    @Override
    public void drawComponentAmbientMode(Canvas canvas, int width, int height, Object... components) {
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int width, int height, Object... components) {
        if (!configData.isShowShortcuts()) {
            return;
        }
        // A null position doubles as the first-load flag. The label size is set in the same step.
        if (shortcutsPos == null) {
            shortcutsPos = WatchModelUtil.getPosition(getWatchModel(), "mShortcuts");
            labelPaint.setTextSize(12 * getWatchModel().getModX());
        }
        float modX = getWatchModel().getModX();
        // The row starts at the passed point moved by the position's translation times the factor.
        // A translateX of -40 at factor 1.5 starts at width - 60.
        float x = width + shortcutsPos.getTranslateX() * modX;
        float y = height + shortcutsPos.getTranslateY() * modX;
        for (Bitmap icon : icons) {
            if (icon != null) {
                canvas.drawBitmap(icon, x, y, iconPaint);
                // Each icon moves x by its own width plus a gap of 8 scaled. A 24-wide icon at
                // factor 1 moves x by 32. A null icon does not move x.
                x += icon.getWidth() + 8 * modX;
            }
        }
        // The label is centred on width and placed with the same position the icons use.
        labelPaint.onDrawText(canvas, label, width - labelPaint.measureText(label) / 2, height, shortcutsPos, modX);
    }

    /**
     * The label colour, then the colour the icons are tinted with.
     */
    @Override
    public void setColor(Integer... components) {
        labelPaint.setColor(components[0]);
        // A multiply of 0 clears each icon pixel's colour and adds the tint. Every visible pixel
        // therefore takes exactly the second colour while keeping its own alpha.
        iconPaint.setColorFilter(new LightingColorFilter(0, components[1]));
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }
}
