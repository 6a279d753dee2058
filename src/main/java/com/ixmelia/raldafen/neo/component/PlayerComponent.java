/*
 * Draws the face's media player controls in interactive mode and nothing in ambient mode. On the
 * first interactive frame it looks up each control's offset by name from the watch model and sets
 * the text size. After that, every frame draws icons and text at the centre plus the offset scaled
 * by the model's factors. Icons come from controlIcons by index: 0 or 1 on top depending on
 * whether music is active, 2 previous, 3 next and 4 back. setColor changes only the text colour.
 */
package com.ixmelia.raldafen.neo.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.util.SparseArray;

import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.PaintText;
import com.ixmelia.raldafen.neo.common.TranslatePosition;
import com.ixmelia.raldafen.neo.common.WatchModelUtil;
import com.ixmelia.raldafen.neo.common.component.DrawableComponent;
import com.ixmelia.raldafen.neo.common.component.IRaldaFenComponent;

/**
 * The player view: play or pause on top, previous and next at the sides, volume down and up
 * above them and the back button below, where the face's taps for them are.
 */
public class PlayerComponent extends DrawableComponent implements IRaldaFenComponent {

    /**
     * Used only to ask isMusicActive on each frame, so the top icon follows playback started
     * elsewhere.
     */
    private final AudioManager audioManager;
    private final SparseArray<Bitmap> controlIcons;
    private final PaintText textPaint = new PaintText();
    private final Paint iconPaint = new Paint();
    /**
     * Positions can be read only once a frame has set the watch model, which is why they are
     * loaded on the first interactive frame; the flag is never reset, so they are not read again.
     */
    private boolean firstLoad = true;
    private TranslatePosition playPos;
    private TranslatePosition previousPos;
    private TranslatePosition nextPos;
    private TranslatePosition volumeDownPos;
    private TranslatePosition volumeUpPos;
    private TranslatePosition titlePos;
    private TranslatePosition backPos;

    public PlayerComponent(Context context, boolean isAmbientEnabled, SparseArray<Bitmap> controlIcons, ConfigData configData, Typeface typeface) {
        super(isAmbientEnabled);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.controlIcons = controlIcons;
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(typeface);
        textPaint.setColor(Color.WHITE);
        iconPaint.setAntiAlias(true);
        iconPaint.setFilterBitmap(true);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int width, int height, Object... components) {
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int width, int height, Object... components) {
        if (firstLoad) {
            playPos = WatchModelUtil.getPosition(getWatchModel(), "mPlayerPlay");
            previousPos = WatchModelUtil.getPosition(getWatchModel(), "mPlayerPrevious");
            nextPos = WatchModelUtil.getPosition(getWatchModel(), "mPlayerNext");
            volumeDownPos = WatchModelUtil.getPosition(getWatchModel(), "mPlayerVolumeDown");
            volumeUpPos = WatchModelUtil.getPosition(getWatchModel(), "mPlayerVolumeUp");
            titlePos = WatchModelUtil.getPosition(getWatchModel(), "mPlayerTitle");
            backPos = WatchModelUtil.getPosition(getWatchModel(), "mBackPos");
            // Text size scales with the model's horizontal factor; for example, a factor of 1.5
            // gives 30 px.
            textPaint.setTextSize(20 * getWatchModel().getModX());
            firstLoad = false;
        }
        // Here width and height are the face centre, passed in as centerX and centerY by
        // drawComponent.
        drawIcon(canvas, width, height, controlIcons.get(audioManager.isMusicActive() ? 1 : 0), playPos);
        drawIcon(canvas, width, height, controlIcons.get(2), previousPos);
        drawIcon(canvas, width, height, controlIcons.get(3), nextPos);
        drawIcon(canvas, width, height, controlIcons.get(4), backPos);
        float modX = getWatchModel().getModX();
        textPaint.onDrawText(canvas, "-", width, height, volumeDownPos, modX);
        textPaint.onDrawText(canvas, "+", width, height, volumeUpPos, modX);
        String title = "PLAYER";
        // The title's x is moved left by half its measured width, for example 40 px for an 80 px
        // title, so the text spreads evenly about its position instead of starting at it.
        textPaint.onDrawText(canvas, title, width - textPaint.measureText(title) / 2, height, titlePos, modX);
    }

    /**
     * The scaled offset is added to the centre, and the icon's top-left corner is placed there,
     * unlike drawInCanvas, which centres the image; a missing icon is skipped.
     */
    private void drawIcon(Canvas canvas, int width, int height, Bitmap icon, TranslatePosition position) {
        if (icon != null) {
            canvas.drawBitmap(icon, width + position.getTranslateX() * getWatchModel().getModX(),
                    height + position.getTranslateY() * getWatchModel().getModY(), iconPaint);
        }
    }

    @Override
    public void setColor(Integer... components) {
        // Only the first colour is used, and the icons keep their own colours.
        textPaint.setColor(components[0]);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }
}
