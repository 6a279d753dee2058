/*
 * Draws the icon for one placeholder slot of the watch face, chosen by the option string passed as
 * the second draw argument. For the stopwatch, compass, player and steps options it can also draw
 * an overlay on one of four premium slots, using the tint set by setColor. Bitmaps come from a
 * shared SparseArray under fixed integer keys and are copied into fields lazily, with each one
 * retried on every frame while it is still missing. Layout positions and text sizes are read from
 * the watch model once, on the first interactive draw. Icons are drawn with an unfiltered paint,
 * so they keep their own colours.
 */
package com.ixmelia.raldafen.neo.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.PaintText;
import com.ixmelia.raldafen.neo.common.TranslatePosition;
import com.ixmelia.raldafen.neo.common.WatchModelUtil;
import com.ixmelia.raldafen.neo.common.component.DrawableComponent;
import com.ixmelia.raldafen.neo.common.component.IRaldaFenPlaceHolderComponent;
import com.ixmelia.raldafen.neo.common.util.WatchOption;
import com.raldafen.watch.lib.common.Constants;

/**
 * Component to handle drawing the icon of a placeholder slot.
 */
public class PlaceHolderComponent extends DrawableComponent implements IRaldaFenPlaceHolderComponent {

    /**
     * The text paints share the typeface given to the constructor; their sizes come from
     * setTextSize and their colours from setColor.
     */
    PaintText mSmsPaint = new PaintText();

    PaintText mWeatherDigitalPaint = new PaintText();

    PaintText mStepsDigitalPaintLabel = new PaintText();


    PaintText mPaintBattery = new PaintText();

    PaintText mPaintBatteryTel = new PaintText();

    PaintText mPaintBatteryLarge = new PaintText();

    PaintText mPaintBatteryTelLarge = new PaintText();

    PaintText mPaintDate = new PaintText();


    Paint paintBgSmall = new Paint();

    private Bitmap mAlarm;

    private Bitmap mMap;

    private Bitmap mKeep;

    private Bitmap mHangouts;

    private Bitmap mStopwatch;

    private Bitmap mPlayMusic;

    private Bitmap mTranslate;

    private Bitmap mFlashlight;

    private Bitmap mTimer;

    private Bitmap mFit;

    private Bitmap mAgenda;

    private Bitmap mPlayer;

    private Bitmap mFindPhone;

    private Bitmap mCompass;

    private Bitmap mSteps;


    /**
     * Last colour given to setColor, and null until then; the overlay paint has no tint before the
     * first call.
     */
    Integer color;


    /**
     * Overlay bitmaps for premium slots L1, R1, L2 and R2, taken from placeholderImages keys 12,
     * 14, 13 and 15 and drawn through colorPaint.
     */
    private Bitmap l1over;
    private Bitmap r1over;
    private Bitmap l2over;
    private Bitmap r2over;

    /**
     * Premium slot offsets, looked up by the same layout names that PremiumButtonsComponent uses
     * for its L1, L2, R1 and R2 buttons.
     */
    TranslatePosition premiumL1;
    TranslatePosition premiumL2;
    TranslatePosition premiumR1;
    TranslatePosition premiumR2;

    /**
     * Offset of this slot's own icon, read from the layout entry "placeHolder" + position, such as
     * "placeHolder2" when position is "2".
     */
    TranslatePosition placeHolderPos;

    private final String position;

    /**
     * Shared by reference with the caller. Keys 0 to 18 hold the icons and overlays, and
     * SparseArray.get returns null for a key not yet present.
     */
    private SparseArray<Bitmap> placeholderImages = new SparseArray<>();

    String stepsCounter = " ";

    /**
     * colorBasePaint never gets a colour filter, so icons keep their own colours. colorPaint gets
     * the tint filter from setColor and is used only for overlays.
     */
    Paint colorBasePaint = new Paint();
    Paint colorPaint = new Paint();


    Integer color2;

    /**
     * Cleared after the first interactive draw, so positions and text sizes are read from the
     * watch model once and are not refreshed afterwards.
     */
    private boolean firstLoad = true;


    ConfigData configData;


    /**
     * placeholderImages is kept by reference and only read during drawing, so its entries may be
     * filled in after construction. position picks the "placeHolder" + position layout entry, and
     * for "0" to "3" it also picks which premium slot gets an overlay. It must not be null.
     */
    public PlaceHolderComponent(ConfigData configData, Typeface typeface, SparseArray placeholderImages, boolean useAmbient, String position) {
        super(useAmbient);
        this.configData = configData;
        this.placeholderImages = placeholderImages;

        mSmsPaint.setAntiAlias(true);
        mSmsPaint.setTextSize(14);
        mSmsPaint.setTypeface(typeface);


        mWeatherDigitalPaint.setAntiAlias(true);
        mWeatherDigitalPaint.setTypeface(typeface);

        mStepsDigitalPaintLabel.setAntiAlias(true);
        mStepsDigitalPaintLabel.setTypeface(typeface);


        mPaintBattery.setAntiAlias(true);
        mPaintBattery.setTypeface(typeface);

        mPaintBatteryTel.setAntiAlias(true);
        mPaintBatteryTel.setTypeface(typeface);


        mPaintBatteryLarge.setAntiAlias(true);
        mPaintBatteryLarge.setTypeface(typeface);

        mPaintBatteryTelLarge.setAntiAlias(true);
        mPaintBatteryTelLarge.setTypeface(typeface);


        mPaintDate.setAntiAlias(true);
        mPaintDate.setTypeface(typeface);
        mPaintDate.setFakeBoldText(true);


        paintBgSmall.setAntiAlias(true);
        paintBgSmall.setFlags(Paint.DITHER_FLAG);
        paintBgSmall.setFilterBitmap(true);

        colorPaint.setAntiAlias(true);
        colorPaint.setFlags(Paint.DITHER_FLAG);
        colorPaint.setFilterBitmap(true);

        colorBasePaint.setAntiAlias(true);
        colorBasePaint.setFlags(Paint.DITHER_FLAG);
        colorBasePaint.setFilterBitmap(true);

        this.position = position;

    }

    /**
     * Scales each text paint by the watch model's X factor. With getModX() of 1.5, the date paint
     * gets 15 × 1.5 = 22.5 and the step label gets 13 × 1.5 = 19.5. This replaces the fixed size
     * 14 that the constructor set on mSmsPaint.
     */
    public void setTextSize() {
        mSmsPaint.setTextSize(14 * getWatchModel().getModX());
        mWeatherDigitalPaint.setTextSize(14 * getWatchModel().getModX());
        mStepsDigitalPaintLabel.setTextSize(13 * getWatchModel().getModX());


        mPaintBattery.setTextSize(14 * getWatchModel().getModX());
        mPaintBatteryTel.setTextSize(14 * getWatchModel().getModX());

        mPaintBatteryLarge.setTextSize(14 * getWatchModel().getModX());
        mPaintBatteryTelLarge.setTextSize(14 * getWatchModel().getModX());

        mPaintDate.setTextSize(15 * getWatchModel().getModX());
    }

    /**
     * Reads this slot's offset and the four premium slot offsets. It must run before any draw
     * helper, because the helpers dereference the position they are given without a null check.
     */
    private void loadPositions() {
        placeHolderPos = WatchModelUtil.getPosition(getWatchModel(), "placeHolder" + position);
        premiumL1 = WatchModelUtil.getPosition(getWatchModel(), "premiumL1");
        premiumL2 = WatchModelUtil.getPosition(getWatchModel(), "premiumL2");
        premiumR1 = WatchModelUtil.getPosition(getWatchModel(), "premiumR1");
        premiumR2 = WatchModelUtil.getPosition(getWatchModel(), "premiumR2");
    }

    /**
     * Draws exactly as interactive mode does, but only when full ambient is on; in any other
     * ambient frame the slot stays empty.
     */
    @Override
    protected void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... args) {
        if (configData.isFullAmbient()) {
            drawComponentInteractiveMode(canvas, centerX, centerY, args);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... args) {
        // args must hold at least two entries, and args[1] must be a String or null, otherwise the
        // index or the cast throws. A null or unmatched option passes none of the checks below and
        // draws nothing, though the bitmaps are still fetched.
        String option = (String) args[1];

        // This one-time load sits before the draw calls because those calls read placeHolderPos
        // and the premium offsets directly.
        if (firstLoad) {
            loadPositions();
            setTextSize();


            firstLoad = false;
        }


        // Each field is filled from its key only while it is null. A bitmap added to the shared
        // array later is picked up on a following frame, but one already taken is kept even if the
        // array entry is replaced.
        if (mAlarm == null) {
            mAlarm = placeholderImages.get(0);
        }

        if (mMap == null) {
            mMap = placeholderImages.get(1);
        }

        if (mKeep == null) {
            mKeep = placeholderImages.get(2);
        }

        if (mHangouts == null) {
            mHangouts = placeholderImages.get(3);
        }

        if (mStopwatch == null) {
            mStopwatch = placeholderImages.get(4);
        }

        if (mPlayMusic == null) {
            mPlayMusic = placeholderImages.get(5);
        }

        if (mTranslate == null) {
            mTranslate = placeholderImages.get(6);
        }

        if (mFlashlight == null) {
            mFlashlight = placeholderImages.get(7);
        }

        if (mTimer == null) {
            mTimer = placeholderImages.get(8);
        }

        if (mFit == null) {
            mFit = placeholderImages.get(9);
        }

        if (mAgenda == null) {
            mAgenda = placeholderImages.get(10);
        }

        if (mFindPhone == null) {
            mFindPhone = placeholderImages.get(11);
        }

        if (l1over == null) {
            l1over = placeholderImages.get(12);
        }

        if (l2over == null) {
            l2over = placeholderImages.get(13);
        }

        if (r1over == null) {
            r1over = placeholderImages.get(14);
        }

        if (r2over == null) {
            r2over = placeholderImages.get(15);
        }


        if (mCompass == null) {
            mCompass = placeholderImages.get(16);
        }

        if (mPlayer == null) {
            mPlayer = placeholderImages.get(17);
        }

        if (mSteps == null) {
            mSteps = placeholderImages.get(18);
        }


        // Each option is tested on its own rather than in an else-if chain. A null icon is skipped
        // inside drawBitmapIcon, so the slot stays blank until its key is filled.
        if (Constants.ALARM.equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mAlarm, placeHolderPos);
        }

        if (Constants.MAPS.equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mMap, placeHolderPos);
        }

        if (Constants.KEEP.equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mKeep, placeHolderPos);
        }

        if (Constants.HANGOUT.equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mHangouts, placeHolderPos);
        }

        // For this option and for COMPASS, PLAYER and STEPS, the overlay is drawn only when the
        // view option matches. The slot follows position: "0" maps to L1, "1" to L2, "2" to R1 and
        // "3" to R2. Any other position gets no overlay. The overlay is drawn before the icon so
        // the icon stays on top.
        if (Constants.STOPWATCH.equals(option)) {
            if (position.equals("0") && WatchOption.STOPWATCH.equals(configData.getViewOption())) {
                drawBitmapIconOver(canvas, centerX, centerY, l1over, premiumL1);
            } else if (position.equals("1") && WatchOption.STOPWATCH.equals(configData.getViewOption())) {
                drawBitmapIconOver(canvas, centerX, centerY, l2over, premiumL2);
            } else if (position.equals("2") && WatchOption.STOPWATCH.equals(configData.getViewOption())) {
                drawBitmapIconOver(canvas, centerX, centerY, r1over, premiumR1);
            } else if (position.equals("3") && WatchOption.STOPWATCH.equals(configData.getViewOption())) {
                drawBitmapIconOver(canvas, centerX, centerY, r2over, premiumR2);
            }
            // The icon is drawn with the unfiltered paint in every case, including when no overlay
            // matched because of the position or the view option.
            drawBitmapIcon(canvas, centerX, centerY, mStopwatch, placeHolderPos);
        }

        if (Constants.MUSIC.equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mPlayMusic, placeHolderPos);
        }

        if (Constants.TRANSLATE.equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mTranslate, placeHolderPos);
        }

        if (Constants.FLASHLIGHT.equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mFlashlight, placeHolderPos);
        }

        if (Constants.TIMER.equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mTimer, placeHolderPos);
        }

        if (Constants.GOOGLE_FIT.equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mFit, placeHolderPos);
        }

        if (Constants.AGENDA.equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mAgenda, placeHolderPos);
        }

        if (Constants.FIND_PHONE.equals(option)) {
            drawBitmapIcon(canvas, centerX, centerY, mFindPhone, placeHolderPos);
        }

        if (Constants.COMPASS.equals(option)) {

            if (position.equals("0") && WatchOption.COMPASS.equals(configData.getViewOption())) {
                drawBitmapIconOver(canvas, centerX, centerY, l1over, premiumL1);
            } else if (position.equals("1") && WatchOption.COMPASS.equals(configData.getViewOption())) {
                drawBitmapIconOver(canvas, centerX, centerY, l2over, premiumL2);
            } else if (position.equals("2") && WatchOption.COMPASS.equals(configData.getViewOption())) {
                drawBitmapIconOver(canvas, centerX, centerY, r1over, premiumR1);
            } else if (position.equals("3") && WatchOption.COMPASS.equals(configData.getViewOption())) {
                drawBitmapIconOver(canvas, centerX, centerY, r2over, premiumR2);
            }

            drawBitmapIcon(canvas, centerX, centerY, mCompass, placeHolderPos);
        }

        if (Constants.PLAYER.equals(option)) {

            if (position.equals("0") && WatchOption.PLAYER.equals(configData.getViewOption())) {
                drawBitmapIconOver(canvas, centerX, centerY, l1over, premiumL1);
            } else if (position.equals("1") && WatchOption.PLAYER.equals(configData.getViewOption())) {
                drawBitmapIconOver(canvas, centerX, centerY, l2over, premiumL2);
            } else if (position.equals("2") && WatchOption.PLAYER.equals(configData.getViewOption())) {
                drawBitmapIconOver(canvas, centerX, centerY, r1over, premiumR1);
            } else if (position.equals("3") && WatchOption.PLAYER.equals(configData.getViewOption())) {
                drawBitmapIconOver(canvas, centerX, centerY, r2over, premiumR2);
            }

            drawBitmapIcon(canvas, centerX, centerY, mPlayer, placeHolderPos);
        }

        if (Constants.STEPS.equals(option)) {

            if (position.equals("0") && WatchOption.STEPS.equals(configData.getViewOption())) {
                drawBitmapIconOver(canvas, centerX, centerY, l1over, premiumL1);
            } else if (position.equals("1") && WatchOption.STEPS.equals(configData.getViewOption())) {
                drawBitmapIconOver(canvas, centerX, centerY, l2over, premiumL2);
            } else if (position.equals("2") && WatchOption.STEPS.equals(configData.getViewOption())) {
                drawBitmapIconOver(canvas, centerX, centerY, r1over, premiumR1);
            } else if (position.equals("3") && WatchOption.STEPS.equals(configData.getViewOption())) {
                drawBitmapIconOver(canvas, centerX, centerY, r2over, premiumR2);
            }

            drawBitmapIcon(canvas, centerX, centerY, mSteps, placeHolderPos);
        }

    }


    @Override
    public void setColor(Integer... args) {
        // args[0] is unboxed when it is passed to the text paints and the filter, so it must be
        // present and non-null. The SMS paint is set to red whatever the argument is.
        this.color = args[0];

        // Handle update colors for text and background
        mSmsPaint.setColor(Color.RED);
        mStepsDigitalPaintLabel.setColor(color);
        mWeatherDigitalPaint.setColor(color);


        mPaintBattery.setColor(color);
        mPaintBatteryTel.setColor(color);

        mPaintBatteryLarge.setColor(color);
        mPaintBatteryTelLarge.setColor(color);


        // A multiply of 0 clears the RGB of each source pixel, and the add term then sets it to
        // color, while alpha is left as it was. For example, color 0xFF3366CC turns every visible
        // overlay pixel into RGB 33, 66, CC at that pixel's own opacity, giving a solid
        // silhouette.
        LightingColorFilter lightingColorFilter
                = new LightingColorFilter(0x000000, color);
        colorPaint.setColorFilter(lightingColorFilter);
    }


    /**
     * This component keeps no animation state, so both animation calls do nothing.
     */
    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }


    /**
     * Places the bitmap's top-left corner at the centre plus the offset, scaled per axis. For
     * example, centerX 200, translateX -50 and getModX() 1.2 give x = 200 + (-50 × 1.2) = 140. A
     * null bitmap returns early, but translatePosition must be non-null.
     */
    private void drawBitmapIcon(Canvas canvas, int centerX, int centerY, Bitmap sourceBitmap, TranslatePosition translatePosition) {
        if (sourceBitmap == null) {
            return;
        }
        canvas.drawBitmap(sourceBitmap, centerX + (translatePosition.getTranslateX()) * getWatchModel().getModX(),
                centerY + (translatePosition.getTranslateY() * getWatchModel().getModY()), colorBasePaint);
    }

    /**
     * Uses the same placement as drawBitmapIcon but draws with colorPaint, so the bitmap takes the
     * tint from setColor; before the first setColor it is drawn in its own colours.
     */
    private void drawBitmapIconOver(Canvas canvas, int centerX, int centerY, Bitmap sourceBitmap, TranslatePosition translatePosition) {
        if (sourceBitmap == null) {
            return;
        }
        canvas.drawBitmap(sourceBitmap, centerX + (translatePosition.getTranslateX()) * getWatchModel().getModX(),
                centerY + (translatePosition.getTranslateY() * getWatchModel().getModY()), colorPaint);
    }

}
