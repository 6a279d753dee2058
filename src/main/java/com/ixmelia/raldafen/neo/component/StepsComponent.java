/*
 * Draws a step-count screen: today's count with an optional icon, and up to three earlier days
 * shown as upper-cased short weekday names above their counts. When the history is empty it shows
 * a "No steps data" message instead. On the first interactive frame it reads layout offsets from
 * the watch model and sizes its paints by the model's x scale. Every later frame copies the
 * history again from the shared ConfigData. The ambient drawing, animation and color hooks have
 * empty bodies.
 */
package com.ixmelia.raldafen.neo.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.raldafen.watch.lib.common.StepHistory;
import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.PaintText;
import com.ixmelia.raldafen.neo.common.TranslatePosition;
import com.ixmelia.raldafen.neo.common.WatchModelUtil;
import com.ixmelia.raldafen.neo.common.component.DrawableComponent;
import com.ixmelia.raldafen.neo.common.component.IRaldaFenComponent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class StepsComponent extends DrawableComponent implements IRaldaFenComponent {

    Integer color;
    private String dayValue;
    SparseArray<Bitmap> weatherIcons;
    private TranslatePosition mStepsDay1Pos;
    private TranslatePosition mStepsTodayIcon;
    private TranslatePosition mStepsToday;
    private TranslatePosition mBackPos;
    private TranslatePosition noStepsData;
    /**
     * Set to false after the first interactive draw, so positions and text sizes are looked up
     * once; until then the TranslatePosition fields are null.
     */
    private boolean firstLoad = true;
    ConfigData configData;
    SparseArray<Bitmap> controlIcons;

    /**
     * Shared by today's placeholder and the day loop, which moves it to each drawn entry's end
     * time.
     */
    private Calendar calendar;
    private PaintText mDayPaint = new PaintText();
    private PaintText mCountPaint;
    private PaintText mTodayPaint;

    /**
     * Working copy of the history, refilled each frame, so removing today's entry from it leaves
     * the list held by ConfigData as it was.
     */
    private List<StepHistory> stepHistories = new ArrayList<>();
    StringBuilder noStepsString;

    public StepsComponent(ConfigData configData, SparseArray controlIcons, SparseArray weatherIcons, Typeface virgilDigital, boolean useAmbientMode) {
        super(useAmbientMode);

        mDayPaint.setAntiAlias(true);
        mDayPaint.setTypeface(virgilDigital);
        mDayPaint.setColor(Color.WHITE);

        mCountPaint = new PaintText();
        mCountPaint.setAntiAlias(true);
        mCountPaint.setTypeface(virgilDigital);
        mCountPaint.setColor(Color.WHITE);
        mCountPaint.setFakeBoldText(true);

        mTodayPaint = new PaintText();
        mTodayPaint.setAntiAlias(true);
        mTodayPaint.setTypeface(virgilDigital);
        mTodayPaint.setColor(Color.WHITE);
        mTodayPaint.setFakeBoldText(true);

        this.configData = configData;
        this.weatherIcons = weatherIcons;
        calendar = Calendar.getInstance();
        this.controlIcons = controlIcons;
    }

    @Override
    protected void drawComponentAmbientMode(Canvas canvas, int width, int height, Object... componentOptions) {

    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int width, int height, Object... componentOptions) {

        if (firstLoad) {
            loadPositions();
            setTextSize();
            firstLoad = false;
        }

        if (!configData.getStepHistories().isEmpty()) {
            stepHistories.clear();
            stepHistories.addAll(configData.getStepHistories());
            StepHistory stepHistory;
            // With fewer than four entries there is no entry for today yet, so today shows zero steps
            if (configData.getStepHistories().size()<4) {
                // Only this placeholder's zero count is read below; its times come from whatever
                // value the calendar holds at that moment.
                stepHistory = new StepHistory(calendar.getTimeInMillis(), calendar.getTimeInMillis(),0);
            } else {
                // The last entry is taken as today and removed, leaving the earlier days for the
                // loop. Example: with five entries, today comes from index 4 and the days from
                // indices 0 to 2.
                stepHistory = stepHistories.remove(configData.getStepHistories().size() - 1);
            }
            StringBuilder today = new StringBuilder();
            today.append(stepHistory.getStepsCount());
            float todaySize = mTodayPaint.measureText(today.toString());
            // Half the measured width is subtracted from the x origin passed to onDrawText,
            // shifting the text left by half its width; a count 60 pixels wide moves 30 pixels.
            int sizeCenter = Float.valueOf(todaySize).intValue() / 2;
            // The icon is drawn only when the control icon array holds one at this key.
            if (controlIcons.get(8)!=null){
                drawBitmapIcon(canvas, width, height, controlIcons.get(8), mStepsTodayIcon);
            }
            mTodayPaint.onDrawText(canvas, today.toString(), width - sizeCenter, height, mStepsToday, getWatchModel().getModX());
            int idx = 1;
            for (StepHistory st : stepHistories) {

                // Caps the row at three days; when four or more entries remain after removing
                // today, those past the third are skipped.
                if (idx > 3){
                    break;
                }

                calendar.setTimeInMillis(st.getEndTime());
                dayValue = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
                dayValue = dayValue.toUpperCase();
                int totalCount = st.getStepsCount();

                // Each slot has its own layout key, mStepsDay1Pos to mStepsDay3Pos; this field is
                // overwritten with the current slot's position.
                mStepsDay1Pos = WatchModelUtil.getPosition(getWatchModel(), "mStepsDay" + idx + "Pos");
                mDayPaint.onDrawText(canvas, dayValue, width, height, mStepsDay1Pos, getWatchModel().getModX());
                // The count sits under the day name: at the day's x offset less 4, scaled by modX,
                // and at its y offset plus 28, unscaled.
                mCountPaint.onDrawText(canvas, "" + totalCount, width, height, ((mStepsDay1Pos.getTranslateX() - 4) * getWatchModel().getModX()), mStepsDay1Pos.getTranslateY() + 28);

                idx++;
            }
        } else {
            noStepsString = new StringBuilder();
            noStepsString.append("No steps data");
            float todaySize = mTodayPaint.measureText(noStepsString.toString());
            int sizeCenter = Float.valueOf(todaySize).intValue() / 2;
            mTodayPaint.onDrawText(canvas, noStepsString.toString(), width - sizeCenter, height, noStepsData, getWatchModel().getModX());
        }
        // Drawn in both branches, after the rest of the content.
        if (controlIcons.get(4)!=null) {
            drawBitmapIcon(canvas, width, height, controlIcons.get(4), mBackPos);
        }

    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }

    /**
     * Adds the position's offsets, scaled by the watch model's x and y factors, to the given
     * origin, and draws without a Paint.
     */
    private void drawBitmapIcon(Canvas canvas, float x, float y, Bitmap bitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(bitmap, x + (translatePosition.getTranslateX() * getWatchModel().getModX()), y + (translatePosition.getTranslateY() * getWatchModel().getModY()), null);
    }

    /**
     * Adds the offsets unscaled, unlike the overload above.
     */
    private void drawBitmapIcon(Canvas canvas, float x, float y, Bitmap bitmap, float translationX, float translationY) {
        canvas.drawBitmap(bitmap, x + translationX, y + translationY, null);
    }

    private void setTextSize() {
        // Day names and counts use 16 and today's count uses 20, each multiplied by the model's x
        // scale.
        mDayPaint.setTextSize(16 * getWatchModel().getModX());
        mCountPaint.setTextSize(16 * getWatchModel().getModX());
        mTodayPaint.setTextSize(20 * getWatchModel().getModX());
    }

    private void loadPositions() {
        // Only the first day slot is loaded here; the draw loop fetches every slot's position
        // itself on each frame.
        mStepsDay1Pos = WatchModelUtil.getPosition(getWatchModel(), "mStepsDay1Pos");
        mBackPos = WatchModelUtil.getPosition(getWatchModel(), "mBackPos");
        noStepsData = WatchModelUtil.getPosition(getWatchModel(), "mNoSteps");
        mStepsToday = WatchModelUtil.getPosition(getWatchModel(), "mStepsToday");
        mStepsTodayIcon = WatchModelUtil.getPosition(getWatchModel(), "mStepsTodayIcon");
    }

    @Override
    public void setColor(Integer... colors) {

    }
}
