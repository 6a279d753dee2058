/*
 * Draws two battery gauge icons, one for the watch and one for the phone, each picked from its own
 * SparseArray by the ten-percent band its level falls into. Both levels arrive as the first two
 * draw parameters. The chosen bitmaps are kept in fields and drawn at offsets the watch model
 * defines, scaled by modX and modY. Ambient drawing repeats the interactive drawing only in full
 * ambient, and setColor leaves the icons untouched.
 */
package com.ixmelia.raldafen.neo.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.SparseArray;

import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.TranslatePosition;
import com.ixmelia.raldafen.neo.common.WatchModelUtil;
import com.ixmelia.raldafen.neo.common.component.DrawableComponent;
import com.ixmelia.raldafen.neo.common.component.IRaldaFenComponent;

public class BatteryAnalogComponent extends DrawableComponent implements IRaldaFenComponent {

    private ConfigData configData;
    /**
     * These empty arrays are replaced by the constructor's arguments; only keys 0 to 9 are ever
     * read.
     */
    private SparseArray<Bitmap> leftBatteryIcons = new SparseArray<>();
    private SparseArray<Bitmap> rightBatteryIcons = new SparseArray<>();
    /**
     * Chosen on each frame; a null means that icon is skipped.
     */
    private Bitmap mWatchBatBitmap;
    private Bitmap mPhoneBatBitmap;
    /**
     * Null until the first draw, when each position is fetched once from the watch model.
     */
    private TranslatePosition translatePositionLeftWatch;
    private TranslatePosition translatePositionRightPhone;


    /**
     * SparseArray.get returns null for a missing key, so a gap in an icon set just leaves that
     * icon undrawn.
     */
    public BatteryAnalogComponent(boolean mAmbient, SparseArray<Bitmap> leftBatteryIcons, SparseArray<Bitmap> rightBatteryIcons, ConfigData configData) {
        super(mAmbient);
        this.leftBatteryIcons = leftBatteryIcons;
        this.rightBatteryIcons = rightBatteryIcons;
        this.configData = configData;
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... params) {
        if (configData.isFullAmbient()) {
            drawComponentInteractiveMode(canvas, centerX, centerY, params);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... params) {

        // Both parameters must be Integer; a null throws NullPointerException when it is unboxed
        // for the comparisons below.
        Integer mBattery = (Integer) params[0];
        Integer mBatteryTel = (Integer) params[1];

        if (translatePositionLeftWatch == null) {
            translatePositionLeftWatch = WatchModelUtil.getPosition(getWatchModel(), "translatePositionLeftWatch");
        }

        if (translatePositionRightPhone == null) {
            translatePositionRightPhone = WatchModelUtil.getPosition(getWatchModel(), "translatePositionRightPhone");
        }

        // Bands include their upper bound: 47 passes only the 40–50 test and takes key 4, and 100
        // takes key 9. Zero or below clears the icon.
        if (mBattery > 0) {
            if (mBattery > 1 && mBattery <= 10){ mWatchBatBitmap = leftBatteryIcons.get(0);}
            if (mBattery > 10 && mBattery <= 20){ mWatchBatBitmap = leftBatteryIcons.get(1);}
            if (mBattery > 20 && mBattery <=30){ mWatchBatBitmap = leftBatteryIcons.get(2);}
            if (mBattery > 30 && mBattery <=40){ mWatchBatBitmap = leftBatteryIcons.get(3);}
            if (mBattery > 40 && mBattery <=50){ mWatchBatBitmap = leftBatteryIcons.get(4);}
            if (mBattery > 50 && mBattery <=60){ mWatchBatBitmap = leftBatteryIcons.get(5);}
            if (mBattery > 60 && mBattery <=70){ mWatchBatBitmap = leftBatteryIcons.get(6);}
            if (mBattery > 70 && mBattery <=80){ mWatchBatBitmap = leftBatteryIcons.get(7);}
            if (mBattery > 80 && mBattery <=90){ mWatchBatBitmap = leftBatteryIcons.get(8);}
            if (mBattery > 90 && mBattery <=100){ mWatchBatBitmap = leftBatteryIcons.get(9);}
        }
        else{ mWatchBatBitmap = null;}

        // Same banding for the phone level, read from rightBatteryIcons.
        if (mBatteryTel >0) {
            if (mBatteryTel > 1 && mBatteryTel <= 10) {
                mPhoneBatBitmap = rightBatteryIcons.get(0);
            }
            if (mBatteryTel > 10 && mBatteryTel <= 20) {
                mPhoneBatBitmap = rightBatteryIcons.get(1);
            }
            if (mBatteryTel > 20 && mBatteryTel <= 30) {
                mPhoneBatBitmap = rightBatteryIcons.get(2);
            }
            if (mBatteryTel > 30 && mBatteryTel <= 40) {
                mPhoneBatBitmap = rightBatteryIcons.get(3);
            }
            if (mBatteryTel > 40 && mBatteryTel <= 50) {
                mPhoneBatBitmap = rightBatteryIcons.get(4);
            }
            if (mBatteryTel > 50 && mBatteryTel <= 60) {
                mPhoneBatBitmap = rightBatteryIcons.get(5);
            }
            if (mBatteryTel > 60 && mBatteryTel <= 70) {
                mPhoneBatBitmap = rightBatteryIcons.get(6);
            }
            if (mBatteryTel > 70 && mBatteryTel <= 80) {
                mPhoneBatBitmap = rightBatteryIcons.get(7);
            }
            if (mBatteryTel > 80 && mBatteryTel <= 90) {
                mPhoneBatBitmap = rightBatteryIcons.get(8);
            }
            if (mBatteryTel > 90 && mBatteryTel <= 100) {
                mPhoneBatBitmap = rightBatteryIcons.get(9);
            }
        }
        else{mPhoneBatBitmap = null;}

        // The top-left corner is the center plus the model offset times modX or modY. A null paint
        // keeps the bitmap's own colors.
        if (mWatchBatBitmap != null) {
            canvas.drawBitmap(mWatchBatBitmap, centerX + translatePositionLeftWatch.getTranslateX() *
                    getWatchModel().getModX(), centerY + translatePositionLeftWatch.getTranslateY() * getWatchModel().getModY(), null);
        }
        if (mPhoneBatBitmap != null) {
            canvas.drawBitmap(mPhoneBatBitmap, centerX + translatePositionRightPhone.getTranslateX() *
                    getWatchModel().getModX(), centerY + translatePositionRightPhone.getTranslateY() * getWatchModel().getModY(), null);

        }

    }

    /**
     * No tint applies, since both icons are drawn with a null paint.
     */
    @Override
    public void setColor(Integer... color) {

    }

    @Override
    public void startAnimation() {
    }


    @Override
    public void endAnimation() {
    }





}
