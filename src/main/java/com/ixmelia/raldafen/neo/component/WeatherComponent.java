/*
 * Draws the current temperature and a weather icon from the weather data held in ConfigData. When
 * there is no data it falls back to "- -" and the icon at key 0. Positions and text size come from
 * the watch model on the first interactive frame. In ambient mode it repeats the interactive
 * drawing only when the full-ambient setting is on. The text color is set through setColor, and
 * icons are drawn without a Paint.
 */
package com.ixmelia.raldafen.neo.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.PaintText;
import com.ixmelia.raldafen.neo.common.TranslatePosition;
import com.ixmelia.raldafen.neo.common.WatchModelUtil;
import com.ixmelia.raldafen.neo.common.component.DrawableComponent;
import com.ixmelia.raldafen.neo.common.component.IRaldaFenComponent;

public class WeatherComponent extends DrawableComponent implements IRaldaFenComponent {

    ConfigData configData;
    SparseArray<Bitmap> weatherIcons;
    Bitmap weatherIcon;
    private boolean firstLoad = true;
    private TranslatePosition weatherIconPos;
    private TranslatePosition mWeatherDigitalPaintPos;
    private PaintText mWeatherDigitalPaint = new PaintText();
    Integer color;

    public WeatherComponent(ConfigData configData, SparseArray weatherIcons, Typeface virgilDigital, boolean useAmbientMode) {
        super(useAmbientMode);

        mWeatherDigitalPaint.setAntiAlias(true);
        mWeatherDigitalPaint.setTypeface(virgilDigital);
        mWeatherDigitalPaint.setFakeBoldText(true);

        this.configData = configData;
        this.weatherIcons = weatherIcons;
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, int width, int height, Object... componentOptions) {
        // Without full ambient, the component stays blank in ambient mode.
        if (configData.isFullAmbient()) {
            drawComponentInteractiveMode(canvas, width, height, componentOptions);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, int width, int height, Object... componentOptions) {
        // Runs once per instance; the positions and text size found here are kept for all later
        // frames.
        if (firstLoad) {
            loadPositions();
            setTextSize();
            firstLoad = false;
        }

        CurrentWeatherData currentWeatherData = configData.getCurrentWeatherData();
        if (currentWeatherData != null) {
            // The cast truncates toward zero, so 21.8 becomes 21 and -0.6 becomes 0; it is then
            // shown as "21 °" followed by the data's unit string.
            int degree = (int) currentWeatherData.getCurrentTemp();
            mWeatherDigitalPaint.onDrawText(canvas, String.valueOf(degree).concat(" °")
                            .concat(currentWeatherData.unit),
                    width, height, mWeatherDigitalPaintPos, getWatchModel().getModX());
            // Icons are looked up by the data's symbol code; a code with no icon draws the text
            // only.
            weatherIcon = weatherIcons.get(currentWeatherData.symbol);
            if (weatherIcon != null) {
                drawBitmapIcon(canvas, width, height, weatherIcon, weatherIconPos);
            }
        } else {
            mWeatherDigitalPaint.onDrawText(canvas, "- -", width, height, mWeatherDigitalPaintPos, getWatchModel().getModX());
            // Key 0 holds the fallback icon, if there is one.
            weatherIcon = weatherIcons.get(0);
            if (weatherIcon != null) {
                drawBitmapIcon(canvas, width, height, weatherIcon, weatherIconPos);
            }
        }
    }

    private void setTextSize() {
        // 18 times the model's x scale.
        mWeatherDigitalPaint.setTextSize(18 * getWatchModel().getModX());
    }

    private void loadPositions() {
        mWeatherDigitalPaintPos = WatchModelUtil.getPosition(getWatchModel(), "mWeatherDigitalPaint");
        weatherIconPos = WatchModelUtil.getPosition(getWatchModel(), "weatherIcon");
    }

    @Override
    public void setColor(Integer... colors) {
        // Only the first color is used; an empty argument array throws. Icons are not tinted.
        color = colors[0];
        mWeatherDigitalPaint.setColor(color);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void endAnimation() {

    }

    /**
     * Both overloads add the position offsets, scaled by the model's x and y factors, to the
     * origin. The draw calls pick this int version because width and height are ints.
     */
    private void drawBitmapIcon(Canvas canvas, int x, int y, Bitmap bitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(bitmap, x + (translatePosition.getTranslateX() * getWatchModel().getModX()), y + (translatePosition.getTranslateY() * getWatchModel().getModY()), null);
    }

    private void drawBitmapIcon(Canvas canvas, float x, float y, Bitmap bitmap, TranslatePosition translatePosition) {
        canvas.drawBitmap(bitmap, x + (translatePosition.getTranslateX() * getWatchModel().getModX()), y + (translatePosition.getTranslateY() * getWatchModel().getModY()), null);
    }


}
