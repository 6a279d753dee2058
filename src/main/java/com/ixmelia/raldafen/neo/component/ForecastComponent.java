/*
 * Draws a three-day weather forecast, or a fallback message, plus a back icon. Each interactive
 * frame reads the current weather data from the shared config. When that data holds at least three
 * day forecasts, each of the first three gets an uppercased short weekday name, a max and a min
 * temperature line and a symbol icon, all placed relative to that day's position from the watch
 * model. Positions and text sizes are loaded once on the first interactive draw, and a single
 * Calendar instance is reused for every weekday lookup. Ambient drawing, setColor and the
 * animation hooks do nothing.
 */
package com.ixmelia.raldafen.neo.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.DayForecast;
import com.raldafen.watch.common.weather.service.util.WeatherUtil;
import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.PaintText;
import com.ixmelia.raldafen.neo.common.TranslatePosition;
import com.ixmelia.raldafen.neo.common.WatchModelUtil;
import com.ixmelia.raldafen.neo.common.component.DrawableComponent;
import com.ixmelia.raldafen.neo.common.component.IRaldaFenComponent;

import java.util.Calendar;
import java.util.Locale;

public class ForecastComponent extends DrawableComponent implements IRaldaFenComponent {

    private boolean firstLoad = true;

    Integer color;

    /**
     * Layout offsets loaded from the watch model by name; they are null until the first
     * interactive draw.
     */
    private TranslatePosition mForecastDay1Pos, mForecastDay2Pos, mForecastDay3Pos, mBackPos, mNoForecast;

    private PaintText mWeatherDigitalPaint = new PaintText();
    /**
     * Scratch strings that are overwritten for each of the three days within a frame.
     */
    private String dayValue, minTempValue, maxTempValue;

    SparseArray<Bitmap> weatherIcons;
    /**
     * Calendar.getInstance uses the default time zone and locale, so the weekday shown follows the
     * device settings.
     */
    private Calendar calendar;
    Bitmap weatherIcon;
    ConfigData configData;

    private PaintText noForecastPaint;
    private StringBuilder noForecastString;

    SparseArray<Bitmap> controlIcons;

    public ForecastComponent(ConfigData configData, SparseArray controlIcons, SparseArray weatherIcons, Typeface typeface, boolean providedAmbientMode) {
        super(providedAmbientMode);

        mWeatherDigitalPaint.setAntiAlias(true);
        mWeatherDigitalPaint.setTypeface(typeface);
        mWeatherDigitalPaint.setFakeBoldText(true);
        mWeatherDigitalPaint.setColor(Color.WHITE);

        noForecastPaint = new PaintText();
        noForecastPaint.setAntiAlias(true);
        noForecastPaint.setTypeface(typeface);
        noForecastPaint.setColor(Color.WHITE);
        noForecastPaint.setFakeBoldText(true);

        this.configData = configData;
        this.weatherIcons = weatherIcons;
        this.calendar = Calendar.getInstance();
        this.controlIcons = controlIcons;
    }

    @Override
    protected void drawComponentAmbientMode(Canvas canvas, int centerX, int centerY, Object... params) {

    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int centerX, int centerY, Object... params) {
        // Text sizes depend on the watch model's scale, so they are set once, together with the
        // positions.
        if (firstLoad) {
            loadPositions();
            setTextSize();
            firstLoad = false;
        }

        CurrentWeatherData weatherData = configData.getCurrentWeatherData();
        // Three entries are needed because indices 0 to 2 are read below; with fewer entries, or
        // with no data at all, the fallback message is drawn instead.
        if (weatherData != null && !weatherData.dayForecasts.isEmpty() && weatherData.dayForecasts.size() > 2) {
            DayForecast currentDayForecast1 = weatherData.dayForecasts.get(0);
            DayForecast currentDayForecast2 = weatherData.dayForecasts.get(1);
            DayForecast currentDayForecast3 = weatherData.dayForecasts.get(2);

            // The shared calendar is re-pointed at each day's timestamp before the weekday is
            // read, so setTimeInMillis must come before getDisplayName for every day.
            calendar.setTimeInMillis(currentDayForecast1.timestamp);
            dayValue = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
            dayValue = dayValue.toUpperCase();
            // Each temperature line is the rounded value from WeatherUtil followed by " °" and the
            // unit, so a rounded 21 with unit C reads "21 °C".
            minTempValue = WeatherUtil.getRoundTemp(weatherData.unit, currentDayForecast1.min) + " °" + weatherData.unit;
            maxTempValue = WeatherUtil.getRoundTemp(weatherData.unit, currentDayForecast1.max) + " °" + weatherData.unit;
            // The weekday is drawn through PaintText at the day's position, using the model's X
            // factor.
            mWeatherDigitalPaint.onDrawText(canvas, dayValue, centerX, centerY, mForecastDay1Pos, getWatchModel().getModX());
            // The max temperature sits below the weekday. Its X offset is scaled by the model, but
            // its Y offset is the raw translateY plus 55 with no Y factor, so translateY 40 passes
            // 95.
            mWeatherDigitalPaint.onDrawText(
                canvas,
                maxTempValue,
                centerX,
                centerY,
                mForecastDay1Pos.getTranslateX() * getWatchModel().getModX(),
                mForecastDay1Pos.getTranslateY() + 55);

            // The min temperature uses the same X offset and translateY plus 75, so translateY 40
            // gives 115, which is 20 units under the max line.
            mWeatherDigitalPaint.onDrawText(
                canvas,
                minTempValue,
                centerX,
                centerY,
                mForecastDay1Pos.getTranslateX() * getWatchModel().getModX(),
                mForecastDay1Pos.getTranslateY() + 75);

            // Icons are looked up by the forecast's symbol code; a code with no bitmap in the map
            // returns null, and the icon is skipped while the text still draws.
            weatherIcon = weatherIcons.get(currentDayForecast1.symbolIcon);

            if (weatherIcon != null) {
                // Unlike the text, the icon's Y offset is scaled by the model's Y factor before 5
                // is added: translateY 40 with a factor of 1.5 gives 65.
                drawBitmapIcon(
                    canvas,
                    centerX,
                    centerY,
                    weatherIcon,
                    mForecastDay1Pos.getTranslateX() * getWatchModel().getModX(),
                    (mForecastDay1Pos.getTranslateY() * getWatchModel().getModY()) + 5);
            }

            // The second and third days repeat the first day's steps with their own forecast entry
            // and position.
            calendar.setTimeInMillis(currentDayForecast2.timestamp);
            dayValue = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
            dayValue = dayValue.toUpperCase();
            minTempValue = WeatherUtil.getRoundTemp(weatherData.unit, currentDayForecast2.min) + " °" + weatherData.unit;
            maxTempValue = WeatherUtil.getRoundTemp(weatherData.unit, currentDayForecast2.max) + " °" + weatherData.unit;
            mWeatherDigitalPaint.onDrawText(canvas, dayValue, centerX, centerY, mForecastDay2Pos, getWatchModel().getModX());
            mWeatherDigitalPaint.onDrawText(
                canvas,
                maxTempValue,
                centerX,
                centerY,
                mForecastDay2Pos.getTranslateX() * getWatchModel().getModX(),
                mForecastDay2Pos.getTranslateY() + 55);

            mWeatherDigitalPaint.onDrawText(
                canvas,
                minTempValue,
                centerX,
                centerY,
                mForecastDay2Pos.getTranslateX() * getWatchModel().getModX(),
                mForecastDay2Pos.getTranslateY() + 75);

            weatherIcon = weatherIcons.get(currentDayForecast2.symbolIcon);

            if (weatherIcon != null) {
                drawBitmapIcon(
                    canvas,
                    centerX,
                    centerY,
                    weatherIcon,
                    mForecastDay2Pos.getTranslateX() * getWatchModel().getModX(),
                    (mForecastDay2Pos.getTranslateY() * getWatchModel().getModY()) + 5);
            }

            calendar.setTimeInMillis(currentDayForecast3.timestamp);
            dayValue = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
            dayValue = dayValue.toUpperCase();
            minTempValue = WeatherUtil.getRoundTemp(weatherData.unit, currentDayForecast3.min) + " °" + weatherData.unit;
            maxTempValue = WeatherUtil.getRoundTemp(weatherData.unit, currentDayForecast3.max) + " °" + weatherData.unit;
            mWeatherDigitalPaint.onDrawText(canvas, dayValue, centerX, centerY, mForecastDay3Pos, getWatchModel().getModX());
            mWeatherDigitalPaint.onDrawText(
                canvas,
                maxTempValue,
                centerX,
                centerY,
                mForecastDay3Pos.getTranslateX() * getWatchModel().getModX(),
                mForecastDay3Pos.getTranslateY() + 55);

            mWeatherDigitalPaint.onDrawText(
                canvas,
                minTempValue,
                centerX,
                centerY,
                mForecastDay3Pos.getTranslateX() * getWatchModel().getModX(),
                mForecastDay3Pos.getTranslateY() + 75);

            weatherIcon = weatherIcons.get(currentDayForecast3.symbolIcon);

            if (weatherIcon != null) {
                drawBitmapIcon(
                    canvas,
                    centerX,
                    centerY,
                    weatherIcon,
                    mForecastDay3Pos.getTranslateX() * getWatchModel().getModX(),
                    (mForecastDay3Pos.getTranslateY() * getWatchModel().getModY()) + 5);
            }

        } else {
            // A new builder is created on every frame that has no forecast to show.
            noForecastString = new StringBuilder();
            noForecastString.append("No forecasts");

            float noForecastTextWidth = noForecastPaint.measureText(noForecastString.toString());
            // The width is truncated to an int and then halved: a width of 101.6 becomes 101, then
            // 50 by integer division. centerX is shifted left by that amount before the
            // mNoForecast offset is applied.
            int moveLeftNoForecast = Float.valueOf(noForecastTextWidth).intValue() / 2;

            noForecastPaint.onDrawText(canvas, noForecastString.toString(), centerX - moveLeftNoForecast, centerY, mNoForecast, getWatchModel().getModX());
        }


        // The back icon at key 4 is drawn in both branches, after the forecast content, so it sits
        // on top; when the map lacks that key, nothing is drawn.
        if (controlIcons.get(4) != null) {
            drawBitmapIcon(canvas, centerX, centerY, controlIcons.get(4), mBackPos);
        }
    }

    private void setTextSize() {
        // Both sizes scale with the model's X factor only: with a factor of 1.5, the forecast text
        // is 24 and the message is 30.
        mWeatherDigitalPaint.setTextSize(16 * getWatchModel().getModX());
        noForecastPaint.setTextSize(20 * getWatchModel().getModX());
    }

    private void loadPositions() {
        mForecastDay1Pos = WatchModelUtil.getPosition(getWatchModel(), "mForecastDay1Pos");
        mForecastDay2Pos = WatchModelUtil.getPosition(getWatchModel(), "mForecastDay2Pos");
        mForecastDay3Pos = WatchModelUtil.getPosition(getWatchModel(), "mForecastDay3Pos");
        mBackPos = WatchModelUtil.getPosition(getWatchModel(), "mBackPos");
        mNoForecast = WatchModelUtil.getPosition(getWatchModel(), "mNoForecast");
    }

    @Override
    public void setColor(Integer... params) {

    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }

    /**
     * Offsets from a TranslatePosition are scaled here by the model's X and Y factors.
     */
    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap bitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(bitmap,
                centerX + (translatePosition.getTranslateX() * getWatchModel().getModX()),
                centerY + (translatePosition.getTranslateY() * getWatchModel().getModY()),
                null);
    }

    /**
     * This overload takes offsets the caller has already scaled and adds them to the centre
     * unchanged; here modX and modY hold offsets, not scale factors.
     */
    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap bitmap, float modX, float modY) {
        canvas.drawBitmap(bitmap,
                centerX + modX,
                centerY + modY,
                null);
    }

}
