/*
 * Draws a Wear OS canvas watch face in which one Engine layers many component objects: a digital
 * or analog clock, or a full-screen player, compass, forecast, stopwatch or steps view chosen by
 * the view option in a shared ConfigData. Settings arrive from the phone over the Wearable data
 * layer. onConnected fetches the config DataMap, fills in defaults, writes it back and applies it,
 * and onDataChanged applies later changes; each pass saves ConfigData to preferences so onCreate
 * can restore it. Taps are matched against fixed hot spots and change the view, cycle colour
 * presets, toggle a lock, launch apps or send commands to ConfigDataListenerService. A Handler
 * redraws every second, or every 80 ms for smooth seconds, the compass and a running stopwatch,
 * and only runs while the face is visible and interactive.
 */
package com.ixmelia.raldafen.neo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.WeatherRefreshType;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.raldafen.watch.lib.common.StepHistory;
import com.ixmelia.raldafen.neo.common.ConfigData;
import com.ixmelia.raldafen.neo.common.CountStepListener;
import com.ixmelia.raldafen.neo.common.DrawEventListener;
import com.ixmelia.raldafen.neo.common.WatchModel;
import com.ixmelia.raldafen.neo.common.WatchModelUtil;
import com.ixmelia.raldafen.neo.common.component.IRaldaFenComponent;
import com.ixmelia.raldafen.neo.common.component.IRaldaFenPlaceHolderComponent;
import com.ixmelia.raldafen.neo.common.manager.CompassManager;
import com.ixmelia.raldafen.neo.common.manager.DigitalWatchFaceUtil;
import com.ixmelia.raldafen.neo.common.manager.StepCounterManager;
import com.ixmelia.raldafen.neo.common.service.ConfigDataListenerService;
import com.ixmelia.raldafen.neo.common.util.BitmapUtil;
import com.ixmelia.raldafen.neo.common.util.TapCenterPosition;
import com.ixmelia.raldafen.neo.common.util.WatchOption;
import com.ixmelia.raldafen.neo.component.AdditionalImagesComponent;
import com.ixmelia.raldafen.neo.component.BackgroundComponent;
import com.ixmelia.raldafen.neo.component.BatteryAnalogComponent;
import com.ixmelia.raldafen.neo.component.BatteryDigitalComponent;
import com.ixmelia.raldafen.neo.component.BatteryDigitalComponentTel;
import com.ixmelia.raldafen.neo.component.CompassComponent;
import com.ixmelia.raldafen.neo.component.ForecastComponent;
import com.ixmelia.raldafen.neo.component.FreeButtonsComponent;
import com.ixmelia.raldafen.neo.component.HourAnalogComponent;
import com.ixmelia.raldafen.neo.component.HourDigitalComponent;
import com.ixmelia.raldafen.neo.component.LockerComponent;
import com.ixmelia.raldafen.neo.component.MinuteAnalogComponent;
import com.ixmelia.raldafen.neo.component.MonthDateAndWeekDayDigitalComponent;
import com.ixmelia.raldafen.neo.component.PlaceHolderComponent;
import com.ixmelia.raldafen.neo.component.PlayerComponent;
import com.ixmelia.raldafen.neo.component.PremiumButtonsComponent;
import com.ixmelia.raldafen.neo.component.SecondsAnalogComponent;
import com.ixmelia.raldafen.neo.component.SecondsDigitalComponent;
import com.ixmelia.raldafen.neo.component.ShortcutsComponent;
import com.ixmelia.raldafen.neo.component.SmallMonthDateAndWeekDayDigitalComponent;
import com.ixmelia.raldafen.neo.component.StepsComponent;
import com.ixmelia.raldafen.neo.component.StopWatchComponent;
import com.ixmelia.raldafen.neo.component.WeatherComponent;
import com.ixmelia.raldafen.neo.util.JobTrigger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Watch face service that hands the system a new Engine from onCreateEngine; all drawing, input
 * and data-layer work happens in that Engine.
 */
public class DigitalRaldaFenService extends CanvasWatchFaceService {

    private static final String TAG = "DigitalRaldaFenService";

    /**
     * Update rate in milliseconds for interactive mode. We update once a second since seconds are
     * displayed in interactive mode.
     */
    private static final long INTERACTIVE_UPDATE_RATE_MS = TimeUnit.SECONDS.toMillis(1);

    /**
     * Frame interval of 80 ms, about 12.5 redraws per second. mUpdateTimeHandler uses it in place
     * of the whole-second delay when seconds are smooth, the compass view is open, or the
     * stopwatch is running.
     */
    private static final long INTERACTIVE_UPDATE_FRAME_MS = 80;

    public static int CONTROL_BACK_ICON = 4;

    /**
     * Radius in pixels, used both for the drawn tap highlight and for hit-testing taps against
     * each TapCenterPosition in onTapCommand.
     */
    private static final int TOUCH_CIRCLE_RADIUS = 40;

    private static final long TIME_TO_CHECK_PHONE_BATTERY_DATA = TimeUnit.MINUTES.toMillis(5);

    /**
     * Two minutes, 120000 ms, between step-data requests that onDraw sends while interactive.
     */
    private static final long TIME_TO_CHECK_FIT_DATA = TimeUnit.MINUTES.toMillis(2);

    /**
     * Static, so every engine of this service shares it. Because it starts at 0, the first
     * interactive frame sends a step check at once: any current time minus 0 is more than 120000
     * ms.
     */
    public static long lastFitDataUpdate = 0;
    /**
     * Screen-bright wake lock created in onCreate. It is acquired with a timeout of
     * configData.getScreenTime() milliseconds when the face becomes visible or leaves ambient
     * mode, and onDestroy releases it only if it is still held.
     */
    PowerManager.WakeLock wakeLock;


    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    /**
     * Implements the draw and step listener callbacks, the data-layer listener and both
     * GoogleApiClient callbacks itself. These callbacks all end in invalidate() or in updates to
     * configData, so every input path meets in onDraw.
     */
    private class Engine extends CanvasWatchFaceService.Engine implements DrawEventListener, CountStepListener, DataApi.DataListener,
            GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

        /**
         * Stroke width for the ambient peek card paint; onDraw fills the card rectangle with this
         * paint, so the width has no visible effect on the fill.
         */
        private static final float BORDER_WIDTH_PX = 3f;

        /**
         * The only message code mUpdateTimeHandler handles; a message with any other code,
         * including MSG_UPDATE_STEPS, falls through the switch and does nothing.
         */
        static final int MSG_UPDATE_TIME = 0;

        static final int MSG_UPDATE_STEPS = 1;

        /**
         * Set by onInterruptionFilterChanged to true when the interruption filter is
         * INTERRUPTION_FILTER_NONE.
         */
        boolean mMute;
        /**
         * Watch battery level taken from the last ACTION_BATTERY_CHANGED broadcast. It stays 0
         * until a broadcast arrives, and onDraw passes it to both the analog and the digital
         * battery components.
         */
        int mBattery;

        /**
         * Single Calendar created in onCreate and reused. onDraw sets it to the current time at
         * the start of each frame, so all the time getters below report the time of the frame
         * being drawn.
         */
        Calendar calendar;

        /**
         * Keeps the calendar in the device time zone. It is registered only while the face is
         * visible, so onVisibilityChanged also resets the zone when the face comes back.
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                calendar.setTimeZone(TimeZone.getDefault());
            }
        };

        final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent intent) {
                // Reads the standard "level" extra; if the extra is missing the level becomes 0.
                mBattery = intent.getIntExtra("level", 0);
            }

        };



        /**
         * Built as a field with this engine as both connection and failure listener.
         * onVisibilityChanged connects it when shown and disconnects it when hidden, and
         * onConnected attaches the data listener and starts the config fetch.
         */
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(DigitalRaldaFenService.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();

        /**
         * Black paint; in ambient mode onDraw fills mCardBounds with it so the peek card area is
         * blacked out.
         */
        Paint mAmbientPeekCardBorderPaint;
        Paint mBackgroundPaint;
        /**
         * Cached interactive background chosen by onDraw from bgImages. Every change of view,
         * digital flag, background key, full-ambient key or ambient mode sets it back to null so
         * the next frame chooses again.
         */
        Bitmap mBackgroundScaledBitmap;
        /**
         * Cached ambient background, always entry 0 of bgAmbientImages; cleared by the
         * KEY_FULL_AMBIENT and KEY_BG config keys.
         */
        Bitmap mBackgroundScaledBitmapAmbient;
        Paint mRingPaint;
        /**
         * Cached ring image, entry 0 for digital and 1 for analog; setDigital, setAnalog and
         * KEY_BG clear it so the next frame picks the right one.
         */
        Bitmap mRingScaledBitmap;
        Bitmap mColorsBitmap;


        /**
         * Given the background or ambient background colour by resetColors.
         */
        Paint mSecondPaint;
        Paint mHourPaint;
        Paint mTouchTapPaint;

        Paint mShortcutPaint;

        Bitmap mShortcutOverBitmap;


        Bitmap mStepsIcon;
        Bitmap gMap;
        Bitmap gKeep;
        Bitmap gAlarm;
        Bitmap gWeather;

        /**
         * Declared with its concrete type because onDraw and resetColors call setColorMod, which
         * the shared component interface is not used for here.
         */
        HourDigitalComponent hourDigitalComponent;
        IRaldaFenComponent monthDateAndWeekDayDigitalComponent;
        IRaldaFenComponent smallMonthDateAndWeekDayDigitalComponent;
        IRaldaFenComponent additionalImagesComponent;

        IRaldaFenComponent secondsDigitalComponent;
        IRaldaFenComponent hourAnalogComponent;
        IRaldaFenComponent minuteAnalogComponent;
        IRaldaFenComponent secondAnalogComponent;
        IRaldaFenComponent batteryDigitalComponent;
        IRaldaFenComponent batteryDigitalComponentTel;
        IRaldaFenComponent shortcutsComponent;
        IRaldaFenComponent weatherComponent;
        IRaldaFenComponent batteryAnalogComponent;
        IRaldaFenComponent lockerComponent;
        IRaldaFenComponent freeButtonsComponent;
        IRaldaFenComponent premiumButtonsComponent;
        IRaldaFenPlaceHolderComponent placeHolderComponent;
        IRaldaFenPlaceHolderComponent placeHolderComponent2;
        IRaldaFenPlaceHolderComponent placeHolderComponent3;
        IRaldaFenPlaceHolderComponent placeHolderComponent4;
        IRaldaFenComponent forecastComponent;
        StopWatchComponent stopWatchComponent;
        PlayerComponent playerComponent;
        CompassComponent compassComponent;
        IRaldaFenComponent stepsComponent;


        CompassManager compassManager;

        StepCounterManager stepCounterManager;

        /**
         * Last value delivered through storeStepCounts.
         */
        float stepCount = 0.0f;

        /**
         * Where the current touch landed; drawn as a circle while showTouchCircle is true.
         */
        private float touchX;
        private float touchY;

        /**
         * While true, shouldTimerBeRunning returns false, so periodic redraws stop for the length
         * of a touch. hideTapHighlight or onVisibilityChanged clears it and restarts them.
         */
        private boolean showTouchCircle;
        /**
         * Default size until onSurfaceChanged gives the real one. mCenterX and mCenterY are half
         * of these and are used for the compass and stopwatch; other components use centres that
         * onDraw works out from its bounds.
         */
        private int mWidth = 400;
        private int mHeight = 400;
        private int mCenterX;
        private int mCenterY;
        /**
         * Ratio of surface width to the width of the first background bitmap. For example, a 400
         * px surface and a 320 px bitmap give 1.25. Every image set is scaled by this value.
         */
        private float mScale;

        /**
         * Created once, in the first onDraw, from the frame size and roundness. Tap hit-testing
         * reads getModX() from it, so tap handling relies on at least one frame having been drawn.
         */
        WatchModel watchModel;
        /**
         * One mutable settings object handed to every component built in onCreate. It is restored
         * from preferences in onCreate, changed by taps and by data-layer config, and saved again
         * after each config pass.
         */
        ConfigData configData;

        /**
         * A single flag guards both receivers, so they are registered and unregistered together,
         * once each, even if visibility callbacks repeat.
         */
        boolean mRegisteredTimeZoneReceiver = false;
        /**
         * Low-bit ambient flag from the system properties, false when the property is absent.
         */
        boolean mLowBitAmbient;
        /**
         * Last value passed to draw(boolean) by a DrawEventListener caller.
         */
        boolean immediateShowBattery = false;
        /**
         * Roundness from the window insets; used when watchModel is created and passed to the
         * placeholder components.
         */
        boolean mIsRound;
        /**
         * Bottom system inset from onApplyWindowInsets.
         */
        int mChinSize;

        /**
         * Kept as a field, not built once, so updateUiForConfigDataMap can change one option
         * (taps, gravity, peek opacity or peek size) and call setWatchFaceStyle again while every
         * other option keeps its value.
         */
        WatchFaceStyle.Builder builder = new WatchFaceStyle.Builder(DigitalRaldaFenService.this)
                .setAcceptsTapEvents(true)
                .setCardPeekMode(WatchFaceStyle.PEEK_MODE_VARIABLE)
                .setAmbientPeekMode(WatchFaceStyle.AMBIENT_PEEK_MODE_VISIBLE)
                .setPeekOpacityMode(WatchFaceStyle.PEEK_OPACITY_MODE_TRANSLUCENT)
                .setCardProgressMode(WatchFaceStyle.PROGRESS_MODE_NONE)
                .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                .setViewProtection(WatchFaceStyle.PROTECT_STATUS_BAR | WatchFaceStyle.PROTECT_HOTWORD_INDICATOR)
                .setHotwordIndicatorGravity(Gravity.TOP | Gravity.LEFT)
                .setStatusBarGravity(Gravity.TOP | Gravity.LEFT)
                .setShowSystemUiTime(false);

        /**
         * Both typefaces are loaded from app assets when the Engine is built and shared by all
         * text components.
         */
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Play.ttf");
        Typeface typeface2 = Typeface.createFromAsset(getAssets(), "fonts/PlayBold.ttf");

        /**
         * Peek card rectangle from onPeekCardPositionUpdate. It starts empty, so the ambient fill
         * covers nothing until a card appears.
         */
        Rect mCardBounds = new Rect();


        /**
         * Each SparseArray maps a position in a resource id array to its bitmap. The same array
         * objects go to components in onCreate; initImages fills them later, in onSurfaceChanged,
         * and then they are scaled.
         */
        SparseArray<Bitmap> controlIcons = new SparseArray<>();
        SparseArray<Bitmap> weatherIcons = new SparseArray<>();
        SparseArray<Bitmap> bgImages = new SparseArray<>();
        SparseArray<Bitmap> bgAmbientImages = new SparseArray<>();

        SparseArray<Bitmap> ringImages= new SparseArray<>();

        SparseArray<Bitmap> hourHandsInteractiveImages= new SparseArray<>();
        /**
         * initImages puts nothing into the two ambient hand arrays. They are still passed to the
         * hand components as their ambient sets and go through scaling and recycling with the
         * rest.
         */
        SparseArray<Bitmap> hourHandsAmbientImages= new SparseArray<>();

        SparseArray<Bitmap> minuteHandsInteractiveImages= new SparseArray<>();
        SparseArray<Bitmap> minuteHandsAmbientImages= new SparseArray<>();

        SparseArray<Bitmap> secondHandsInteractiveImages= new SparseArray<>();

        SparseArray<Bitmap> batteryAnalogImages= new SparseArray<>();
        SparseArray<Bitmap> batteryAnalogImagesTel= new SparseArray<>();
        SparseArray<Bitmap> lockerImages= new SparseArray<>();
        SparseArray<Bitmap> freeButtonsImages= new SparseArray<>();
        SparseArray<Bitmap> premiumButtonsImages= new SparseArray<>();
        SparseArray<Bitmap> placeholderImages= new SparseArray<>();

        /**
         * Hot spots in hit-test order; onTapCommand acts only on the first one that contains the
         * tap.
         */
        List<TapCenterPosition> componentTapPositions = new ArrayList<>();


        /**
         * The components whose startAnimation runs when animation is turned on, on each ambient
         * change and each time the face becomes visible.
         */
        List<IRaldaFenComponent> animatedComponents = new ArrayList<>();

        Resources resources = getResources();

        private long lastBatteryUpdate = 0;

        /**
         * On each MSG_UPDATE_TIME the handler redraws and, while the timer should run, posts the
         * next message itself. updateTimer starts this chain, and the chain ends at the first
         * message after shouldTimerBeRunning turns false.
         */
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE_TIME:
                        // Draws before checking the timer, so even the last message of a chain
                        // produces a frame.
                        invalidate();
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            // Lines the next tick up with the next whole second. For example, at a
                            // time ending in 234 ms the delay is 1000 - 234 = 766 ms.
                            long delayMs = INTERACTIVE_UPDATE_RATE_MS - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
                            // The 80 ms frame overrides the aligned delay for a smooth second
                            // hand, the compass heading and a running stopwatch; a stopped
                            // stopwatch keeps the one-second tick.
                            if(configData!=null && configData.isSmoothSeconds()){
                                delayMs = INTERACTIVE_UPDATE_FRAME_MS;
                            } else if(WatchOption.COMPASS.equals(configData.getViewOption())){
                                delayMs = INTERACTIVE_UPDATE_FRAME_MS;
                            } else if(WatchOption.STOPWATCH.equals(configData.getViewOption())){
                                if(configData.isStopWatchRunning()){
                                    delayMs = INTERACTIVE_UPDATE_FRAME_MS;
                                }
                            }

                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        };

        /**
         * Loads each resource id array through BitmapUtil and stores each bitmap under its array
         * index, so the third id of bgImagesIds lands at key 2. It runs on every surface change,
         * and each run overwrites the same keys instead of adding new ones.
         */
        private void initImages(){
            Bitmap[] weatherIconBitmaps = BitmapUtil.loadBitmaps(R.array.weatherIconIds, resources);
            for(int i=0; i<weatherIconBitmaps.length; i++){
                weatherIcons.put(i, weatherIconBitmaps[i]);
            }

            Bitmap[] bgImageBitmaps = BitmapUtil.loadBitmaps(R.array.bgImagesIds, resources);
            for(int i=0; i<bgImageBitmaps.length; i++){
                bgImages.put(i, bgImageBitmaps[i]);
            }

            Bitmap[] bgImageAmbientBitmaps = BitmapUtil.loadBitmaps(R.array.bgImagesAmbientIds, resources);
            for(int i=0; i<bgImageAmbientBitmaps.length; i++){
                bgAmbientImages.put(i, bgImageAmbientBitmaps[i]);
            }

            Bitmap[] ringImageBitmaps = BitmapUtil.loadBitmaps(R.array.ringImagesIds, resources);
            for(int i=0; i<ringImageBitmaps.length; i++){
                ringImages.put(i, ringImageBitmaps[i]);
            }

            Bitmap[] hourHandsBitmaps = BitmapUtil.loadBitmaps(R.array.hourHandIds, resources);
            for(int i=0; i<hourHandsBitmaps.length; i++){
                hourHandsInteractiveImages.put(i, hourHandsBitmaps[i]);
            }

            Bitmap[] minuteHandsBitmaps = BitmapUtil.loadBitmaps(R.array.minuteHandIds, resources);
            for(int i=0; i<minuteHandsBitmaps.length; i++){
                minuteHandsInteractiveImages.put(i, minuteHandsBitmaps[i]);
            }

            Bitmap[] secondHandsInteractiveBitmaps = BitmapUtil.loadBitmaps(R.array.secondHandsInteractiveIds, resources);
            for(int i=0; i<secondHandsInteractiveBitmaps.length; i++){
                secondHandsInteractiveImages.put(i, secondHandsInteractiveBitmaps[i]);
            }

            Bitmap[] batteryAnalogBitmaps = BitmapUtil.loadBitmaps(R.array.watchBatteryImageIds, resources);
            for(int i=0; i<batteryAnalogBitmaps.length; i++){
                batteryAnalogImages.put(i, batteryAnalogBitmaps[i]);
            }

            Bitmap[] batteryAnalogTelBitmaps = BitmapUtil.loadBitmaps(R.array.phoneBatteryImageIds, resources);
            for(int i=0; i<batteryAnalogTelBitmaps.length; i++){
                batteryAnalogImagesTel.put(i, batteryAnalogTelBitmaps[i]);
            }

            Bitmap[] lockerBitmaps = BitmapUtil.loadBitmaps(R.array.lockerIds, resources);
            for(int i=0; i<lockerBitmaps.length; i++){
                lockerImages.put(i, lockerBitmaps[i]);
            }

            Bitmap[] freeButtonsBitmaps = BitmapUtil.loadBitmaps(R.array.freeButtonsIds, resources);
            for(int i=0; i<freeButtonsBitmaps.length; i++){
                freeButtonsImages.put(i, freeButtonsBitmaps[i]);
            }

            Bitmap[] premiumButtonsBitmaps = BitmapUtil.loadBitmaps(R.array.premiumButtonsIds, resources);
            for(int i=0; i<premiumButtonsBitmaps.length; i++){
                premiumButtonsImages.put(i, premiumButtonsBitmaps[i]);
            }

            Bitmap[] placeholderBitmaps = BitmapUtil.loadBitmaps(R.array.placeholderIds, resources);
            for(int i=0; i<placeholderBitmaps.length; i++){
                placeholderImages.put(i, placeholderBitmaps[i]);
            }

            Bitmap[] controlImageBitmaps = BitmapUtil.loadBitmaps(R.array.controlImagesIds, resources);
            for(int i=0; i<controlImageBitmaps.length; i++){
                controlIcons.put(i, controlImageBitmaps[i]);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);

            Log.d(TAG, "onSurfaceChanged");

            // Images are reloaded before scaling, so the scaling below starts from freshly loaded
            // bitmaps rather than from a set scaled on an earlier surface change.
            initImages();


            // Surface size and its centre, kept for the compass and stopwatch views, which draw
            // around mCenterX and mCenterY.
            mWidth = width;
            mHeight = height;
            mCenterX = mWidth/2;
            mCenterY = mHeight/2;

            // bgImages must hold key 0: SparseArray.get returns null for a missing key, and
            // getWidth on null would throw here.
            mScale = ((float)mWidth) / bgImages.get(0).getWidth();
            // Every size-dependent set is scaled by the same factor as the background so the
            // layers stay aligned; weatherIcons is not part of this list.
            BitmapUtil.scaleBitmaps(bgImages, mScale);
            BitmapUtil.scaleBitmaps(bgAmbientImages, mScale);
            BitmapUtil.scaleBitmaps(ringImages, mScale);

            BitmapUtil.scaleBitmaps(hourHandsInteractiveImages, mScale);
            BitmapUtil.scaleBitmaps(hourHandsAmbientImages, mScale);
            BitmapUtil.scaleBitmaps(minuteHandsInteractiveImages, mScale);
            BitmapUtil.scaleBitmaps(minuteHandsAmbientImages, mScale);
            BitmapUtil.scaleBitmaps(secondHandsInteractiveImages, mScale);
            BitmapUtil.scaleBitmaps(batteryAnalogImages, mScale);
            BitmapUtil.scaleBitmaps(batteryAnalogImagesTel, mScale);
            BitmapUtil.scaleBitmaps(lockerImages, mScale);
            BitmapUtil.scaleBitmaps(freeButtonsImages, mScale);
            BitmapUtil.scaleBitmaps(premiumButtonsImages, mScale);
            BitmapUtil.scaleBitmaps(placeholderImages, mScale);
            BitmapUtil.scaleBitmaps(controlIcons, mScale);


        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);
            // Records roundness and chin height for later frames.
            mIsRound = insets.isRound();
            mChinSize = insets.getSystemWindowInsetBottom();
            // Tells ConfigDataListenerService the face has started. Each inset pass also returns
            // the face to the plain clock view.
            sendToService(Constants.KEY_START_WATCH_FACE);
            configData.setViewOption(WatchOption.CLOCK);

        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onCreate");
            }
            super.onCreate(holder);

            // The JobTrigger singleton is set up before any onDraw asks it whether a weather or
            // battery request is due.
            JobTrigger.get().init();

            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Only created here; the wake lock is acquired later with a timeout, in
            // onVisibilityChanged and onAmbientModeChanged.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WatchFaceWakelockTag");



            // Later callbacks such as the time-zone receiver and every onDraw assume this Calendar
            // exists.
            calendar = Calendar.getInstance();

            mAmbientPeekCardBorderPaint = new Paint();
            mAmbientPeekCardBorderPaint.setColor(Color.BLACK);
            mAmbientPeekCardBorderPaint.setStrokeWidth(BORDER_WIDTH_PX);

            mSecondPaint = new Paint();
            mHourPaint = new Paint();

            // Must run before the first onDraw calls WatchModelUtil.getWatchModel.
            WatchModelUtil.init(DigitalRaldaFenService.this);

            // First style, built with tap events accepted; config changes rebuild it from the same
            // builder.
            setWatchFaceStyle(builder.build());

            // Restores the last saved settings. If nothing was stored, the fallback below creates
            // a fresh ConfigData, so later code can treat configData as non-null.
            configData = (ConfigData) PreferencesUtil.getConfigData(DigitalRaldaFenService.this, ConfigData.class);

            // Created up front; resetSensors later reconnects it in the compass view, or
            // disconnects it and drops it in any other view.
            compassManager = new CompassManager(DigitalRaldaFenService.this);

            if (configData == null) {
                configData = new ConfigData();
            }

            compassComponent = new CompassComponent(configData, controlIcons, ringImages);

            // Hot spot centres in a fixed coordinate space. Each is tested with radius 40 and the
            // model's getModX() value. List order decides overlaps because the tap loop stops at
            // the first hit, so "center" at (160,150) is checked before every other spot.
            componentTapPositions.add(new TapCenterPosition(160, 150, "center"));
            componentTapPositions.add(new TapCenterPosition(160, 44, "weather"));
            componentTapPositions.add(new TapCenterPosition(160, 280, "locker"));
            componentTapPositions.add(new TapCenterPosition(40, 180, "left_1"));
            componentTapPositions.add(new TapCenterPosition(60, 220, "left_2"));
            componentTapPositions.add(new TapCenterPosition(106, 260, "left_3"));
            componentTapPositions.add(new TapCenterPosition(200, 266, "right_1"));
            componentTapPositions.add(new TapCenterPosition(240, 240, "right_2"));
            componentTapPositions.add(new TapCenterPosition(270, 200, "right_3"));
            componentTapPositions.add(new TapCenterPosition(160, 230, "back"));
            componentTapPositions.add(new TapCenterPosition(160, 90, "top"));
            componentTapPositions.add(new TapCenterPosition(100, 160, "center_left"));
            componentTapPositions.add(new TapCenterPosition(220, 160, "center_right"));
            componentTapPositions.add(new TapCenterPosition(70, 108, "volume_down"));
            componentTapPositions.add(new TapCenterPosition(246, 108, "volume_up"));

            // Icons decoded straight from drawables; they are not part of the scaled image sets.
            mStepsIcon = BitmapFactory.decodeResource(DigitalRaldaFenService.this.getResources(), R.drawable.steps);

            gWeather = BitmapFactory.decodeResource(DigitalRaldaFenService.this.getResources(), R.drawable.icon_weather);
            mColorsBitmap = BitmapFactory.decodeResource(DigitalRaldaFenService.this.getResources(), R.drawable.icon_colors);

            mBackgroundPaint = new Paint();
            mBackgroundPaint.setAntiAlias(true);
            mRingPaint = new Paint();
            mRingPaint.setAntiAlias(true);

            mShortcutPaint = new Paint();
            mShortcutPaint.setAntiAlias(true);

            mTouchTapPaint = new Paint();
            mTouchTapPaint.setAntiAlias(true);
            mTouchTapPaint.setColor(0x80FEFF23);

            // Every component gets the same configData, so setting changes reach them without
            // being passed again; the boolean arguments are given exactly as shown.
            monthDateAndWeekDayDigitalComponent = new MonthDateAndWeekDayDigitalComponent(configData, typeface, typeface2, true);
            smallMonthDateAndWeekDayDigitalComponent = new SmallMonthDateAndWeekDayDigitalComponent(configData, typeface, typeface2, true);

            hourDigitalComponent = new HourDigitalComponent(configData, typeface, typeface2, true);
            secondsDigitalComponent = new SecondsDigitalComponent(configData, typeface, typeface2, false);
            additionalImagesComponent = new AdditionalImagesComponent(configData, typeface, typeface2, true);
            batteryDigitalComponent = new BatteryDigitalComponent(configData, null, typeface, true);
            batteryDigitalComponentTel = new BatteryDigitalComponentTel(configData, null, typeface, true);
            // The analog hand components receive the engine as their first argument. The hour and
            // minute hands get separate interactive and ambient sets, while the seconds hand gets
            // its interactive set in both places.
            hourAnalogComponent = new HourAnalogComponent(this, configData, hourHandsInteractiveImages, true, hourHandsAmbientImages);
            minuteAnalogComponent = new MinuteAnalogComponent(this, configData, minuteHandsInteractiveImages, true, minuteHandsAmbientImages);
            secondAnalogComponent = new SecondsAnalogComponent(this, configData, secondHandsInteractiveImages, false, secondHandsInteractiveImages);

            // gMap, gKeep and gAlarm are never assigned in this class, so ShortcutsComponent
            // receives null for those three icons and the decoded weather icon for the fourth.
            shortcutsComponent = new ShortcutsComponent(configData, typeface, gMap, gKeep, gAlarm, gWeather, false, "");
            batteryAnalogComponent = new BatteryAnalogComponent(true, batteryAnalogImages ,batteryAnalogImagesTel, configData);
            lockerComponent = new LockerComponent(true, lockerImages, configData);
            freeButtonsComponent = new FreeButtonsComponent(true, freeButtonsImages, configData);
            premiumButtonsComponent = new PremiumButtonsComponent(true, premiumButtonsImages, configData);
            // Four placeholder components share one image set and differ only in the index string
            // "0" to "3"; onDraw pairs them with placeholder types 1 to 4.
            placeHolderComponent = new PlaceHolderComponent(configData, typeface, placeholderImages, true, "0");
            placeHolderComponent2 = new PlaceHolderComponent(configData, typeface, placeholderImages, true, "1");
            placeHolderComponent3 = new PlaceHolderComponent(configData, typeface, placeholderImages, true, "2");
            placeHolderComponent4 = new PlaceHolderComponent(configData, typeface, placeholderImages, true, "3");
            weatherComponent = new WeatherComponent(configData, weatherIcons, typeface, true);
            forecastComponent = new ForecastComponent(configData, controlIcons, weatherIcons, typeface, false);
            stopWatchComponent = new StopWatchComponent(typeface2, configData, true, controlIcons);
            playerComponent = new PlayerComponent(DigitalRaldaFenService.this, true, controlIcons, configData, typeface);
            stepsComponent = new StepsComponent(configData, controlIcons, weatherIcons, typeface, false);


            // Only these four components are animated by startAnimations.
            animatedComponents.add(hourAnalogComponent);
            animatedComponents.add(minuteAnalogComponent);
            animatedComponents.add(secondAnalogComponent);
            animatedComponents.add(batteryAnalogComponent);
        }

        @Override
        public void onTapCommand(int tapType, int x, int y, long eventTime) {
            switch (tapType) {
                case TAP_TYPE_TOUCH:
                    // The highlight, and the timer pause that comes with it, happens only when the
                    // tap indicator option is on.
                    if (configData.isUseTapIndicator()) {
                        startTapHighlight(x, y);
                    }
                    // The user has started touching the screen.
                    break;
                case TAP_TYPE_TOUCH_CANCEL:
                    if (configData.isUseTapIndicator()) {
                        hideTapHighlight();
                    }
                    // The user has started a different gesture or otherwise cancelled the tap.
                    break;
                case TAP_TYPE_TAP:
                    Log.d(TAG, "TAP_TYPE_TAP: Tap X: " + x + ", Tap Y:" + y + ", Event time: " + eventTime);
                    if (configData.isUseTapIndicator()) {
                        hideTapHighlight();
                    }
                    // Walks the hot spots in list order and breaks after the first match, so a tap
                    // inside two overlapping spots acts only for the earlier one.
                    Iterator<TapCenterPosition> i = componentTapPositions.iterator();
                    Intent selectedOption = null;
                    while (i.hasNext()) {
                        TapCenterPosition tapCenterPosition = i.next();
                        if (tapCenterPosition.isTouchCirclePosition(x, y, TOUCH_CIRCLE_RADIUS, watchModel.getModX())) {
                            // The centre spot cycles colour presets, but only in the clock view
                            // and only when unlocked.
                            if (tapCenterPosition.positionComponentId.equals("center") && !configData.isLocked() && WatchOption.CLOCK.equals(configData.getViewOption())) {
                                setColorPalette();
                            }
                            // In the stopwatch view "back" resets the stopwatch and stays in that
                            // view; in any other view it returns to the clock.
                            if (tapCenterPosition.positionComponentId.equals("back") && !configData.isLocked()) {
                                if (WatchOption.STOPWATCH.equals(configData.getViewOption())) {
                                    stopWatchComponent.resetStopWatch();
                                } else {
                                    switchToClock();
                                }
                            }
                            // The forecast view opens only for premium users who are not locked.
                            if (tapCenterPosition.positionComponentId.equals("weather") && !configData.isLocked() && configData.isUsePremium()) {
                                openForecast();
                            }
                            // This is the only hot spot checked without isLocked, so it still
                            // works while locked and is the way to unlock.
                            if (tapCenterPosition.positionComponentId.equals("locker")) {
                                setLocker();
                            }
                            if (tapCenterPosition.positionComponentId.equals("left_1") && !configData.isLocked()) {
                                setDigital();
                            }
                            // With premium, left_2, left_3, right_1 and right_2 run the shortcuts
                            // held by placeholders 1 to 4. Without premium the left ones pick the
                            // digital clock and the right ones the analog clock; left_1 and
                            // right_3 always pick digital and analog.
                            if (tapCenterPosition.positionComponentId.equals("left_2") && !configData.isLocked()) {
                                if (configData.isUsePremium()) {
                                    openSelectedOption(selectedOption, configData.getPlaceHolderType1());
                                } else {
                                    setDigital();
                                }
                            }
                            if (tapCenterPosition.positionComponentId.equals("left_3") && !configData.isLocked()) {
                                if (configData.isUsePremium()) {
                                    openSelectedOption(selectedOption, configData.getPlaceHolderType2());
                                } else {
                                    setDigital();
                                }
                            }
                            if (tapCenterPosition.positionComponentId.equals("right_1") && !configData.isLocked()) {
                                if (configData.isUsePremium()) {
                                    openSelectedOption(selectedOption, configData.getPlaceHolderType3());
                                } else {
                                    setAnalog();
                                }
                            }
                            if (tapCenterPosition.positionComponentId.equals("right_2") && !configData.isLocked()) {
                                if (configData.isUsePremium()) {
                                    openSelectedOption(selectedOption, configData.getPlaceHolderType4());
                                } else {
                                    setAnalog();
                                }
                            }
                            if (tapCenterPosition.positionComponentId.equals("right_3") && !configData.isLocked()) {
                                setAnalog();
                            }
                            // The centre-left and centre-right spots act only in the player view,
                            // where they send rewind and fast-forward commands to the service.
                            if (tapCenterPosition.positionComponentId.equals("center_left") && !configData.isLocked()){
                                if(WatchOption.PLAYER.equals(configData.getViewOption())){
                                    sendToService("neo_rewind_player");
                                }
                            }
                            if (tapCenterPosition.positionComponentId.equals("center_right") && !configData.isLocked()) {
                                if(WatchOption.PLAYER.equals(configData.getViewOption())){
                                    sendToService("neo_ff_player");
                                }
                            }
                            // The top spot starts or stops the stopwatch, cycles colours in the
                            // clock view, or toggles playback in the player view; in the other
                            // views it does nothing.
                            if (tapCenterPosition.positionComponentId.equals("top") && !configData.isLocked()) {
                                if (WatchOption.STOPWATCH.equals(configData.getViewOption())) {
                                    stopWatchComponent.stopOrPlay();
                                } else if(WatchOption.CLOCK.equals(configData.getViewOption())){
                                    setColorPalette();
                                } else if(WatchOption.PLAYER.equals(configData.getViewOption())){
                                    sendToService("neo_start_stop_player");
                                }
                            }
                            // The volume spots cycle colours in the clock view and change volume
                            // in the player view; in the other views they do nothing.
                            if (tapCenterPosition.positionComponentId.equals("volume_up") && !configData.isLocked()) {
                                if(WatchOption.CLOCK.equals(configData.getViewOption())){
                                    setColorPalette();
                                } else if(WatchOption.PLAYER.equals(configData.getViewOption())){
                                    sendToService(Constants.PATH_VOLUME_UP);
                                }
                            }
                            if (tapCenterPosition.positionComponentId.equals("volume_down") && !configData.isLocked()) {
                                if(WatchOption.CLOCK.equals(configData.getViewOption())){
                                    setColorPalette();
                                } else if(WatchOption.PLAYER.equals(configData.getViewOption())){
                                    sendToService(Constants.PATH_VOLUME_DOWN);
                                }
                            }
                            break;
                        }
                    }
                    break;
                default:
                    // Tap types not handled above go to the default handling.
                    super.onTapCommand(tapType, x, y, eventTime);
            }
        }

        /**
         * Setting showTouchCircle before updateTimer stops the periodic ticks, so the frame drawn
         * by invalidate, with the circle, stays until the touch ends.
         */
        private void startTapHighlight(int x, int y) {
            touchX = x;
            touchY = y;
            showTouchCircle = true;
            invalidate();
            updateTimer();
        }

        /**
         * Clearing the flag before updateTimer lets shouldTimerBeRunning pass again, so the tick
         * chain restarts at once.
         */
        private void hideTapHighlight() {
            showTouchCircle = false;
            invalidate();
            updateTimer();
        }

        /**
         * Maps a placeholder type string to its action. selectedOption must be non-null because
         * equals is called on it, and a string matching none of the constants does nothing.
         * KEEP_SHORTCUT and ALARM_SHORTCUT run the same actions as KEEP and ALARM.
         */
        private void openSelectedOption(Intent selectedIntent, String selectedOption) {
            if (selectedOption.equals(Constants.KEEP)) {
                openKeep();
            } else if (selectedOption.equals(Constants.MAPS)) {
                openMaps();
            } else if (selectedOption.equals(Constants.MUSIC)) {
                openMusic();
            } else if (selectedOption.equals(Constants.TRANSLATE)) {
                openTranslate();
            } else if (selectedOption.equals(Constants.FLASHLIGHT)) {
                openFlashlight();
            } else if (selectedOption.equals(Constants.TIMER)) {
                openTimer();
            } else if (selectedOption.equals(Constants.GOOGLE_FIT)) {
                openGoogleFit();
            } else if (selectedOption.equals(Constants.AGENDA)) {
                openAgenda();
            } else if (selectedOption.equals(Constants.FIND_PHONE)) {
                openFindPhone();
            } else if (selectedOption.equals(Constants.HANGOUT)) {
                openHangout();
            } else if (selectedOption.equals(Constants.ALARM)) {
                openAlarm();
            } else if (selectedOption.equals(Constants.STOPWATCH)) {
                openStopwatch();
            } else if (selectedOption.equals(Constants.KEEP_SHORTCUT)) {
                openKeep();
            } else if (selectedOption.equals(Constants.ALARM_SHORTCUT)) {
                openAlarm();
            } else if (selectedOption.equals(Constants.COMPASS)) {
                openCompass();
            } else if (selectedOption.equals(Constants.PLAYER)) {
                openPlayer();
            } else if (selectedOption.equals(Constants.STEPS)) {
                openSteps();
            } else if (selectedOption.equals(Constants.COLORS_SHORTCUT)) {
                setColorPalette();

                // setColorPalette has already sent these two keys; this sends the same values a
                // second time.
                final DataMap dataMap = new DataMap();

                dataMap.putInt(Constants.KEY_BG_INTERACTIVE_COLOR, configData.getBackgroundColor());
                dataMap.putInt(Constants.KEY_COLOR_PRESET, configData.getColorPreset());
                DigitalWatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, dataMap, Constants.PATH_CONFIG_DATA);
            }
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            // Reads the flag with false as the default when the property is missing.
            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
            Log.d(TAG, "onPropertiesChanged: low-bit ambient = " + mLowBitAmbient);
        }

        @Override
        public void onTimeTick() {
            // The system calls onTimeTick once a minute in ambient mode, when the handler's ticks
            // are stopped; this redraw keeps the minutes current.
            super.onTimeTick();
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onTimeTick: ambient = " + isInAmbientMode());
            }
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            Log.d(TAG, "onAmbientModeChanged: " + inAmbientMode);

            // Drops the cached background so the next frame picks the right image for the new
            // mode; ambient uses only the digital or analog index.
            mBackgroundScaledBitmap = null;


            if(!inAmbientMode){
                // Leaving ambient keeps the screen bright for the configured screen time, given in
                // milliseconds to acquire.
                wakeLock.acquire(configData.getScreenTime());
            }

            if (configData.isUseAnimation()) {
                startAnimations();
            }
            // Components keep whatever colours they are given, so they must be recoloured for the
            // new mode before the redraw. updateTimer then starts or stops ticks, since
            // shouldTimerBeRunning depends on ambient mode.
            resetColors(configData);
            invalidate();
            updateTimer();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            Log.d(TAG, "onVisibilityChanged: " + visible);

            if (visible) {
                // When shown: receivers first, then the client connection, whose onConnected
                // attaches the data listener. The time zone is refreshed because zone changes go
                // unseen while the receiver is unregistered.
                registerReceiver();
                mGoogleApiClient.connect();
                wakeLock.acquire(configData.getScreenTime());

                calendar.setTimeZone(TimeZone.getDefault());
                resetColors(configData);
                if (configData.isUseAnimation()) {
                    startAnimations();
                }
            } else {
                // When hidden, the data listener is removed while the client is still connected,
                // before the disconnect below, and the compass manager stops sensing.
                Wearable.DataApi.removeListener(mGoogleApiClient, this);
                unregisterReceiver();
                disconnectSensors();

                mGoogleApiClient.disconnect();
            }
            // Cleared in both cases so a touch left over from before cannot keep
            // shouldTimerBeRunning false.
            showTouchCircle = false;
            updateTimer();
        }

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            super.onInterruptionFilterChanged(interruptionFilter);
            // Mute only for INTERRUPTION_FILTER_NONE; the face redraws only when the state
            // actually changes.
            boolean mute = (interruptionFilter == INTERRUPTION_FILTER_NONE);
            Log.d(TAG, "onInterruptionFilterChanged: " + interruptionFilter);

            if (mMute != mute) {
                mMute = mute;
                invalidate();
            }
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            long now = System.currentTimeMillis();
            // Puts the shared Calendar on this frame's time; every time getter used below reads
            // this value.
            calendar.setTimeInMillis(now);

            float seconds = 0.0f;
            if(configData.isSmoothSeconds()){
                // With smooth seconds the fraction of the current second is added. For example,
                // SECOND 42 and now % 1000 = 250 give 42 + 0.25 = 42.25. Only the analog seconds
                // hand receives this value.
                float milliseconds = (int)(now % 1000) / 1000.0f;
                seconds = calendar.get(Calendar.SECOND) + milliseconds;
            } else {
                seconds = getCurrentSeconds();
            }


            int width = bounds.width();
            int height = bounds.height();

            int centerX = width/2;
            int centerY = height/2;

            // The model is built once from the first frame's size and roundness. The digital hour
            // colours are set again here now that a model exists, because resetColors may have run
            // before the first frame.
            if(watchModel == null) {
                watchModel = WatchModelUtil.getWatchModel(width, height, mIsRound);
                hourDigitalComponent.setColorMod(watchModel, Color.WHITE, configData.getBackgroundColor());
            }

            // Interactive backgrounds: clock 0 for digital or 1 for analog, player 2, compass 3.
            // Forecast, stopwatch and steps keep the starting 0. In ambient only the digital flag
            // decides, 0 or 1. The choice is cached until something clears it.
            if(mBackgroundScaledBitmap == null){
                Integer bg = 0;
                if(!isInAmbientMode()) {
                    switch (configData.getViewOption()){
                        case CLOCK:
                            bg = configData.isDigital() ? 0 : 1;
                            break;
                        case PLAYER:
                            bg = 2;
                            break;
                        case COMPASS:
                            bg = 3;
                            break;
                    }
                } else {
                    bg = configData.isDigital() ? 0 : 1;
                }
                mBackgroundScaledBitmap = bgImages.get(bg);
            }
            if(mBackgroundScaledBitmapAmbient == null) {
                mBackgroundScaledBitmapAmbient = bgAmbientImages.get(0);
            }
            if(mRingScaledBitmap==null){
                mRingScaledBitmap = ringImages.get(configData.isDigital() ? 0 : 1);
            }

            // With full ambient the interactive background is given as the ambient image too;
            // otherwise the separate ambient image is used.
            if (configData.isFullAmbient()) {
                BackgroundComponent.drawInCanvas(canvas, isInAmbientMode(), mBackgroundPaint, mBackgroundScaledBitmap, mBackgroundScaledBitmap, 0, 0);
            } else {
                BackgroundComponent.drawInCanvas(canvas, isInAmbientMode(), mBackgroundPaint, mBackgroundScaledBitmap, mBackgroundScaledBitmapAmbient, 0, 0);
            }

            // Day and month names in the default locale, upper-cased; a long and a short form
            // each, because the digital and analog date components use different lengths.
            String mDateText = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            mDateText = mDateText.toUpperCase();
            String mDateTextSmall = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
            mDateTextSmall = mDateTextSmall.toUpperCase();
            String monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            monthName = monthName.toUpperCase();
            String monthNameShort = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
            monthNameShort = monthNameShort.toUpperCase();
            int mYear = calendar.get(Calendar.YEAR);


            // Draw order sets the layers: battery ring, locker and buttons first, then the view,
            // then battery text, weather and placeholders on top, then the peek card and the touch
            // circle.
            batteryAnalogComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mBattery, configData.getBatteryLevel());

            lockerComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
            // Premium and free users get different button sets; exactly one of the two is drawn.
            if(configData.isUsePremium()) {
                premiumButtonsComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
            } else {
                freeButtonsComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
            }

            // The alternate views draw only in interactive mode. In ambient each of them falls
            // back to setClockView, so ambient always shows the clock.
            switch (configData.getViewOption()){
                case CLOCK:
                    if(!configData.isDigital()){
                        // The extra images are drawn only for the analog clock, under the hands.
                        additionalImagesComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mRingScaledBitmap);
                    }
                    setClockView(canvas, centerX, centerY, mDateText, mDateTextSmall, monthName, monthNameShort, mYear);
                    // Drawn after setClockView, in both digital and analog clock modes, so it is
                    // painted over the clock.
                    secondAnalogComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, seconds);
                    break;
                case PLAYER:
                    if(!isInAmbientMode()){
                        playerComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
                    } else {
                        setClockView(canvas, centerX, centerY, mDateText, mDateTextSmall, monthName, monthNameShort, mYear);
                    }
                    break;
                case COMPASS:
                    if(!isInAmbientMode()){
                        // Each compass frame first calls resetSensors, which creates the manager
                        // or reconnects the existing one. The heading is then cut to an int, so
                        // 123.9 degrees becomes 123.
                        if(compassManager!=null) {
                            resetSensors(configData);
                            compassComponent.drawComponent(canvas, mCenterX, mCenterY, isInAmbientMode(), watchModel, Float.valueOf(compassManager.getCurrentDegree()).intValue());
                        }
                    } else {
                        setClockView(canvas, centerX, centerY, mDateText, mDateTextSmall, monthName, monthNameShort, mYear);
                    }
                    break;
                case FORECAST:
                    if(!isInAmbientMode()){
                        forecastComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
                    } else {
                        setClockView(canvas, centerX, centerY, mDateText, mDateTextSmall, monthName, monthNameShort, mYear);
                    }
                    break;
                case STOPWATCH:
                    if(!isInAmbientMode()) {
                        // Drawn around mCenterX and mCenterY from the surface size rather than the
                        // frame centre, with the running flag from configData.
                        stopWatchComponent.drawComponent(canvas, mCenterX, mCenterY, isInAmbientMode(), watchModel, configData.isStopWatchRunning());
                    } else {
                        setClockView(canvas, centerX, centerY, mDateText, mDateTextSmall, monthName, monthNameShort, mYear);
                    }
                    break;
                case STEPS:
                    if(!isInAmbientMode()) {
                        stepsComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
                    } else {
                        setClockView(canvas, centerX, centerY, mDateText, mDateTextSmall, monthName, monthNameShort, mYear);
                    }
                    break;
            }

            // Watch battery text uses the level from the battery receiver; the phone battery
            // component reads its level through configData.
            batteryDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mBattery);

            batteryDigitalComponentTel.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);

            weatherComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);

            // The four placeholders appear only for premium users, each with its own placeholder
            // type.
            if(configData.isUsePremium()) {
                placeHolderComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType1());
                placeHolderComponent2.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType2());
                placeHolderComponent3.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType3());
                placeHolderComponent4.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType4());
            }


            if (isInAmbientMode()) {
                // Fills the peek card rectangle in black in ambient mode.
                canvas.drawRect(mCardBounds, mAmbientPeekCardBorderPaint);
            }

            // Both the touch circle and the phone requests run only on interactive frames, so no
            // requests are sent while the face is in ambient mode or hidden.
            if (!isInAmbientMode()) {
                if (showTouchCircle) {
                    canvas.drawCircle(touchX, touchY, TOUCH_CIRCLE_RADIUS, mTouchTapPaint);
                }


                // JobTrigger decides from configData and its last update time whether a weather
                // refresh is due.
                if (JobTrigger.get().shouldTriggerWeatherRequest(configData)) {
                    sendToService(Constants.PATH_UPDATE_WEATHER_ON_PHONE);
                }

                // The phone battery request follows the same scheme as weather; receiving a phone
                // battery level resets its timer.
                if (JobTrigger.get().shouldTriggerBatteryRequest()) {
                    sendToService(Constants.PATH_BATTERY_DATA);
                }

                // The step check runs at most every 120000 ms. Because the field is static,
                // engines share the gap.
                if (now - lastFitDataUpdate > TIME_TO_CHECK_FIT_DATA) {
                    sendToService(Constants.PATH_CHECK_STEPS);
                    lastFitDataUpdate = now;
                }
            }
        }

        /**
         * Draws the clock shared by the clock view and every ambient fallback. Digital shows hour,
         * seconds and the full date; analog shows hands, a centre disc and the short date.
         */
        private void setClockView(Canvas canvas, int centerX, int centerY, String mDateText, String mDateTextSmall, String monthName, String monthNameShort, int mYear){
            if(configData.isDigital()){
                // The digital clock always gets whole seconds from getCurrentSeconds, whether or
                // not smooth seconds is on.
                hourDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, getFormattedCurrentHours(), getCurrentMinutes(), getCurrentSeconds(), getHourFormat(), mRingScaledBitmap);
                secondsDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, getCurrentSeconds());
                monthDateAndWeekDayDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mDateText, monthName, getCurrentMonthDayAsString(), mYear);
            } else {
                hourAnalogComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, getFormattedCurrentHours(), getCurrentMinutes());
                minuteAnalogComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, getCurrentMinutes());
                // Centre disc with radius 26 times the model's getModX(), filled with mRingPaint,
                // which resetColors sets to black. It is drawn after the hands, so it lies over
                // their pivot.
                canvas.drawCircle(centerX, centerY, 26*watchModel.getModX(), mRingPaint);
                smallMonthDateAndWeekDayDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mDateTextSmall, monthNameShort, getCurrentMonthDayAsString());
            }
        }

        @Override
        public void onPeekCardPositionUpdate(Rect rect) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onPeekCardPositionUpdate: " + rect);
            }
            super.onPeekCardPositionUpdate(rect);
            // Redraws only when the peek card bounds actually change.
            if (!rect.equals(mCardBounds)) {
                mCardBounds.set(rect);
                invalidate();
            }
        }

        @Override
        public void onDestroy() {
            // Pending ticks are removed first so no message redraws while the engine is being torn
            // down.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            // The wake lock is released only if it is still held, since its timeout may already
            // have let it go.
            if(wakeLock!=null && wakeLock.isHeld()){
                wakeLock.release();
            }

            // Recycles the bitmaps of the listed sets before the engine goes away.
            BitmapUtil.recycleBitmaps(bgImages);
            BitmapUtil.recycleBitmaps(bgAmbientImages);
            BitmapUtil.recycleBitmaps(hourHandsInteractiveImages);
            BitmapUtil.recycleBitmaps(hourHandsAmbientImages);
            BitmapUtil.recycleBitmaps(minuteHandsInteractiveImages);
            BitmapUtil.recycleBitmaps(minuteHandsAmbientImages);
            BitmapUtil.recycleBitmaps(secondHandsInteractiveImages);
            BitmapUtil.recycleBitmaps(batteryAnalogImages);
            BitmapUtil.recycleBitmaps(batteryAnalogImagesTel);
            BitmapUtil.recycleBitmaps(placeholderImages);
            disconnectSensors();
            // Tells ConfigDataListenerService the face has stopped, matching the start message
            // sent from onApplyWindowInsets.
            sendToService(Constants.KEY_STOP_WATCH_FACE);
            super.onDestroy();
        }


        private void startAnimations() {
            // Starts the animation of each component in animatedComponents, with no check of its
            // own.
            for (IRaldaFenComponent animatedComponent : animatedComponents) {
                animatedComponent.startAnimation();
            }
        }

        private void registerReceiver() {
            // The flag makes repeated calls harmless; both receivers are registered together.
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            DigitalRaldaFenService.this.registerReceiver(mTimeZoneReceiver, filter);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering for it delivers the
            // current level to mBatInfoReceiver straight away.
            IntentFilter batfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            DigitalRaldaFenService.this.registerReceiver(mBatInfoReceiver, batfilter);
        }

        private void unregisterReceiver() {
            // Unregisters only what registerReceiver registered, so calling this while already
            // unregistered does nothing.
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            DigitalRaldaFenService.this.unregisterReceiver(mTimeZoneReceiver);
            DigitalRaldaFenService.this.unregisterReceiver(mBatInfoReceiver);
        }

        /**
         * Starts the {@link #mUpdateTimeHandler} timer if it should be running and isn't currently
         * or stops it if it shouldn't be running but currently is.
         */
        private void updateTimer() {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "updateTimer");
            }
            // Removing pending ticks before sending a new one keeps a single chain of messages, so
            // ticks cannot double up after repeated calls.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /**
         * Returns whether the {@link #mUpdateTimeHandler} timer should be running. The timer should
         * only run when we're visible, in interactive mode and not showing the touch circle.
         */
        private boolean shouldTimerBeRunning() {
            return isVisible() && !isInAmbientMode() && !showTouchCircle;
        }

        /**
         * HOUR gives 0 to 11 and HOUR_OF_DAY 0 to 23, both for the time set by the last onDraw.
         */
        public int getCurrentHours() {
            return calendar.get(Calendar.HOUR);
        }

        public int getCurrent24Hours() {
            return calendar.get(Calendar.HOUR_OF_DAY);
        }

        public int getCurrentMinutes() {
            return calendar.get(Calendar.MINUTE);
        }

        public int getCurrentSeconds() {
            return calendar.get(Calendar.SECOND);
        }

        public String getCurrentMonthDayAsString() {
            // Pads to two digits: day 7 becomes "07", day 23 stays "23".
            int dayInt = calendar.get(Calendar.DAY_OF_MONTH);
            return dayInt < 10 ? "0" + dayInt : String.valueOf(dayInt);
        }

        private int getFormattedCurrentHours() {
            // In 12-hour mode HOUR 0 is shown as 12, so both 00:30 and 12:30 show 12. In 24-hour
            // mode the value runs from 0 to 23.
            int formattedHours = calendar.get(configData.isUse24hFormat() ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
            if (!configData.isUse24hFormat() && formattedHours == 0) {
                formattedHours = 12;
            }

            return formattedHours;
        }

        private String getHourFormat() {
            // In 24-hour mode the marker is Constants.EMPTY_SPACE; otherwise it is the AM or PM
            // constant, chosen from Calendar.AM_PM.
            String amPm = Constants.EMPTY_SPACE;
            if (!configData.isUse24hFormat()) {
                if (calendar.get(Calendar.AM_PM) == Calendar.AM) amPm = Constants.AM;
                else amPm = Constants.PM;
            }

            return amPm;
        }

        private void resetColors(ConfigData configData) {

            // Both branches give components the same fixed colours. They differ only in using the
            // interactive or the ambient background colour, picked by the current mode.
            if (!isInAmbientMode()) {
                mBackgroundPaint.setColor(configData.getBackgroundColor());
                mRingPaint.setColor(Color.BLACK);
                monthDateAndWeekDayDigitalComponent.setColor(Color.WHITE);
                smallMonthDateAndWeekDayDigitalComponent.setColor(Color.WHITE);
                // setColorMod uses watchModel, which is null before the first frame; onDraw
                // repeats this call once the model exists.
                hourDigitalComponent.setColorMod(watchModel, Color.WHITE, configData.getBackgroundColor());
                secondAnalogComponent.setColor(configData.getBackgroundColor());
                mSecondPaint.setColor(configData.getBackgroundColor());
                hourAnalogComponent.setColor(Color.WHITE);
                minuteAnalogComponent.setColor(Color.WHITE);
                batteryDigitalComponent.setColor(Color.WHITE);
                batteryDigitalComponentTel.setColor(Color.WHITE);
                shortcutsComponent.setColor(Color.WHITE, configData.getBackgroundColor());
                weatherComponent.setColor(Color.WHITE);
                batteryAnalogComponent.setColor(Color.WHITE);
                freeButtonsComponent.setColor(configData.getBackgroundColor());
                additionalImagesComponent.setColor(configData.getBackgroundColor());
                secondsDigitalComponent.setColor(Color.WHITE, configData.getBackgroundColor());
                premiumButtonsComponent.setColor(configData.getBackgroundColor());
                placeHolderComponent.setColor(configData.getBackgroundColor());
                placeHolderComponent2.setColor(configData.getBackgroundColor());
                placeHolderComponent3.setColor(configData.getBackgroundColor());
                placeHolderComponent4.setColor(configData.getBackgroundColor());
                compassComponent.setColor(configData.getBackgroundColor());

            } else {
                mBackgroundPaint.setColor(configData.getBackgroundAmbientColor());
                mRingPaint.setColor(Color.BLACK);
                monthDateAndWeekDayDigitalComponent.setColor(Color.WHITE);
                smallMonthDateAndWeekDayDigitalComponent.setColor(Color.WHITE);
                hourDigitalComponent.setColorMod(watchModel, Color.WHITE, configData.getBackgroundAmbientColor());
                secondAnalogComponent.setColor(configData.getBackgroundAmbientColor());
                mSecondPaint.setColor(configData.getBackgroundAmbientColor());
                hourAnalogComponent.setColor(Color.WHITE);
                minuteAnalogComponent.setColor(Color.WHITE);
                batteryDigitalComponent.setColor(Color.WHITE);
                batteryDigitalComponentTel.setColor(Color.WHITE);
                shortcutsComponent.setColor(Color.WHITE, configData.getBackgroundAmbientColor());
                weatherComponent.setColor(Color.WHITE);
                batteryAnalogComponent.setColor(Color.WHITE);
                freeButtonsComponent.setColor(configData.getBackgroundAmbientColor());
                additionalImagesComponent.setColor(configData.getBackgroundAmbientColor());
                secondsDigitalComponent.setColor(Color.WHITE, configData.getBackgroundAmbientColor());
                premiumButtonsComponent.setColor(configData.getBackgroundAmbientColor());
                placeHolderComponent.setColor(configData.getBackgroundAmbientColor());
                placeHolderComponent2.setColor(configData.getBackgroundAmbientColor());
                placeHolderComponent3.setColor(configData.getBackgroundAmbientColor());
                placeHolderComponent4.setColor(configData.getBackgroundAmbientColor());
                compassComponent.setColor(configData.getBackgroundAmbientColor());

            }
        }

        @Override
        public void draw(boolean immediateShowBattery) {
            // DrawEventListener callback: stores the flag and asks for a redraw.
            this.immediateShowBattery = immediateShowBattery;
            invalidate();
        }

        @Override
        public void storeStepCounts(float stepCounts) {
            // CountStepListener callback: keeps the latest step count and asks for a redraw.
            stepCount = stepCounts;
            invalidate();
        }

        private void updateConfigDataItemAndUiOnStartup(final String path) {
            // On connect the sequence is: fetch the stored config DataMap, add defaults for
            // missing keys, write the completed map back under the same path, and apply it
            // locally. Defaults come first so the stored item and the local settings agree.
            DigitalWatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
                    new DigitalWatchFaceUtil.FetchConfigDataMapCallback() {
                        @Override
                        public void onConfigDataMapFetched(DataMap startupConfig) {
                            setDefaultValuesForMissingConfigKeys(startupConfig);
                            DigitalWatchFaceUtil.putConfigDataItem(mGoogleApiClient, startupConfig, path);
                            updateUiForConfigDataMap(startupConfig);
                        }
                    }, path
            );
        }

        private void setDefaultValuesForMissingConfigKeys(DataMap config) {
            // Only absent keys get defaults; keys already in the map keep their values. For
            // example, a missing KEY_WEATHER_REFRESH becomes WeatherRefreshType.H_1's refresh
            // time.
            addIntKeyIfMissing(config, Constants.KEY_BG_INTERACTIVE_COLOR, Constants.DEFAULT_BG_INTERACTIVE_COLOR_VALUE);
            addIntKeyIfMissing(config, Constants.KEY_BG_AMBIENT_COLOR, Constants.DEFAULT_BG_AMBIENT_COLOR_VALUE);
            addIntKeyIfMissing(config, Constants.KEY_TEXT_COLOR, Constants.DEFAULT_TEXT_COLOR_VALUE);
            // A missing phone battery level is filled with 0, so the startup map always has this
            // key and the startup pass always resets JobTrigger's battery timer.
            addIntKeyIfMissing(config, Constants.KEY_PHONE_BATTERY_LEVEL, 0);
            addIntKeyIfMissing(config, Constants.KEY_SCREEN_TIME, Constants.DEFAULT_SCREEN_TIME);
            addStringKeyIfMissing(config, Constants.KEY_COMPONENT_PLACEHOLDER_1, Constants.KEY_PLACEHOLDER_VALUE_1);
            addStringKeyIfMissing(config, Constants.KEY_COMPONENT_PLACEHOLDER_2, Constants.KEY_PLACEHOLDER_VALUE_2);
            addStringKeyIfMissing(config, Constants.KEY_COMPONENT_PLACEHOLDER_3, Constants.KEY_PLACEHOLDER_VALUE_3);
            addStringKeyIfMissing(config, Constants.KEY_COMPONENT_PLACEHOLDER_4, Constants.KEY_PLACEHOLDER_VALUE_4);
            addBooleanKeyIfMissing(config, Constants.KEY_USE_24H_FORMAT, false);
            addBooleanKeyIfMissing(config, Constants.KEY_SMOOTH_SECOND, false);
            addBooleanKeyIfMissing(config, Constants.KEY_FULL_AMBIENT, false);
            addIntKeyIfMissing(config, Constants.KEY_BG, Constants.DEFAULT_BG);
            addIntKeyIfMissing(config, Constants.KEY_MISSED_CALLS_NUMBER, 0);
            addIntKeyIfMissing(config, Constants.KEY_UNREAD_SMS_NUMBER, 0);
            addBooleanKeyIfMissing(config, Constants.KEY_USE_ANIMATION, false);
            addBooleanKeyIfMissing(config, Constants.KEY_USE_INTERACTIVE, true);

            addStringKeyIfMissing(config, Constants.KEY_WATCH_HANDS, Constants.KEY_WATCH_HANDS_VALUE);
            addIntKeyIfMissing(config, Constants.KEY_DATE_FORMAT, Constants.KEY_DATE_FORMAT_DEFAULT);
            addBooleanKeyIfMissing(config, Constants.KEY_TRANSPARENT_PEEK, false);
            addBooleanKeyIfMissing(config, Constants.KEY_SMALL_PEEK_CARD, false);
            addBooleanKeyIfMissing(config, Constants.KEY_USE_WEATHER, true);
            addBooleanKeyIfMissing(config, Constants.KEY_USE_TAP_INDICATOR, false);
            addBooleanKeyIfMissing(config, Constants.KEY_SHOW_SHORTCUTS, Constants.KEY_SHORTCUTS_DEFAULT);
            addIntKeyIfMissing(config, Constants.KEY_WEATHER_REFRESH, WeatherRefreshType.H_1.getRefreshTime());
        }

        /**
         * Each helper writes a value only when the key is absent, whatever type is stored under an
         * existing key.
         */
        private void addIntKeyIfMissing(DataMap config, String key, int value) {
            if (!config.containsKey(key)) {
                config.putInt(key, value);
            }
        }

        private void addBooleanKeyIfMissing(DataMap config, String key, boolean value) {
            if (!config.containsKey(key)) {
                config.putBoolean(key, value);
            }
        }

        private void addLongKeyIfMissing(DataMap config, String key, long value) {
            if (!config.containsKey(key)) {
                config.putLong(key, value);
            }
        }

        private void addStringKeyIfMissing(DataMap config, String key, String value) {
            if (!config.containsKey(key)) {
                config.putString(key, value);
            }
        }

        /**
         * Applies each known key to configData and ignores unknown keys. Background-related keys
         * clear the cached bitmaps, and style keys rebuild the watch face style. After the loop,
         * sensors and colours are reset, the face is redrawn and configData is saved.
         */
        private void updateUiForConfigDataMap(final DataMap config) {
            for (String configKey : config.keySet()) {
                if (!config.containsKey(configKey)) {
                    continue;
                }
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Found watch face config key: " + configKey);
                }

                if (Constants.KEY_COMPONENT_PLACEHOLDER_1.equals(configKey)) {

                    String placeHolderType1 = config.getString(configKey);
                    configData.setPlaceHolderType1(placeHolderType1);
                }

                if (Constants.KEY_COMPONENT_PLACEHOLDER_2.equals(configKey)) {

                    String placeHolderType2 = config.getString(configKey);
                    configData.setPlaceHolderType2(placeHolderType2);
                }

                if (Constants.KEY_COMPONENT_PLACEHOLDER_3.equals(configKey)) {

                    String placeHolderType3 = config.getString(configKey);
                    configData.setPlaceHolderType3(placeHolderType3);
                }

                if (Constants.KEY_COMPONENT_PLACEHOLDER_4.equals(configKey)) {

                    String placeHolderType4 = config.getString(configKey);
                    configData.setPlaceHolderType4(placeHolderType4);
                }

                if (Constants.KEY_WATCH_HANDS.equals(configKey)) {

                    String watchHands = config.getString(configKey);
                    configData.setWatchHands(watchHands);
                }

                // Weather arrives as JSON and is parsed with Gson into CurrentWeatherData. Marking
                // it fresh resets JobTrigger's weather timer so onDraw does not request it again
                // at once.
                if (Constants.KEY_WEATHER_DATA.equals(configKey)) {
                    String weatherDataJson = config.getString(configKey);
                    Gson gson = new Gson();
                    CurrentWeatherData currentWeatherData = gson.fromJson(weatherDataJson, CurrentWeatherData.class);
                    configData.setCurrentWeatherData(currentWeatherData);
                    JobTrigger.get().setLastWeatherUpdateTimeNow();
                }

                if (Constants.KEY_WEATHER_REFRESH.equals(configKey)) {
                    int weatherUpdateTime = config.getInt(configKey);
                    // Written straight into the field rather than through a setter; JobTrigger
                    // reads configData when deciding on weather requests.
                    configData.weatherUpdateTime = weatherUpdateTime;
                }

                if (Constants.KEY_USE_24H_FORMAT.equals(configKey)) {
                    boolean use24format = config.getBoolean(configKey);
                    configData.setUse24hFormat(use24format);
                }

                if (Constants.KEY_BG_INTERACTIVE_COLOR.equals(configKey)) {
                    int bgColor = config.getInt(configKey);
                    configData.setBackgroundColor(bgColor);
                }

                if (Constants.KEY_BG_AMBIENT_COLOR.equals(configKey)) {
                    int bgAmbientColor = config.getInt(configKey);
                    configData.setBackgroundAmbientColor(bgAmbientColor);
                }

                if (Constants.KEY_TEXT_COLOR.equals(configKey)) {
                    int textColor = config.getInt(configKey);
                    configData.setTextColor(textColor);
                }

                // Receiving a phone battery level also marks the battery data fresh, which delays
                // the next battery request from onDraw.
                if (Constants.KEY_PHONE_BATTERY_LEVEL.equals(configKey)) {
                    int batteryLevel = config.getInt(configKey);
                    configData.setBatteryLevel(batteryLevel);
                    JobTrigger.get().setLastBatteryUpdateTimeNow();
                }

                if (Constants.KEY_SCREEN_TIME.equals(configKey)) {
                    int screenTime = config.getInt(configKey);
                    configData.setScreenTime(screenTime);
                }

                if (Constants.KEY_SMOOTH_SECOND.equals(configKey)) {
                    boolean smoothSeconds = config.getBoolean(configKey);
                    configData.setSmoothSeconds(smoothSeconds);
                }

                // Both background caches are cleared so the next frame picks the right interactive
                // and ambient images.
                if (Constants.KEY_FULL_AMBIENT.equals(configKey)) {
                    boolean fullAmbient = config.getBoolean(configKey);
                    configData.setFullAmbient(fullAmbient);
                    mBackgroundScaledBitmapAmbient = null;
                    mBackgroundScaledBitmap = null;
                }

                // Clears all three cached images, ring included, so the next frame reselects every
                // one.
                if (Constants.KEY_BG.equals(configKey)) {
                    int backgroundImage = config.getInt(configKey);
                    configData.setBgImage(backgroundImage);
                    mBackgroundScaledBitmap = null;
                    mBackgroundScaledBitmapAmbient = null;
                    mRingScaledBitmap = null;
                }

                if (Constants.KEY_USE_ANIMATION.equals(configKey)) {
                    boolean useAnimation = config.getBoolean(configKey);
                    configData.setUseAnimation(useAnimation);
                }

                if (Constants.KEY_USE_INTERACTIVE.equals(configKey)) {
                    boolean useInteractive = config.getBoolean(configKey);
                    configData.setUseInteractive(useInteractive);
                    // Turns tap delivery on or off through the kept builder. Rebuilding sends
                    // every style option again, not only this one.
                    builder.setAcceptsTapEvents(useInteractive);
                    setWatchFaceStyle(builder.build());
                }

                if (Constants.KEY_USE_TAP_INDICATOR.equals(configKey)) {
                    boolean useTapIndicator = config.getBoolean(configKey);
                    configData.setUseTapIndicator(useTapIndicator);
                }

                if (Constants.KEY_OK_CENTER.equals(configKey)) {
                    boolean centerOK = config.getBoolean(configKey);
                    configData.setOkCenter(centerOK);
                    // Status bar and hotword indicator go to the centre when the option is on,
                    // otherwise to the top.
                    builder.setStatusBarGravity(centerOK ? Gravity.CENTER : Gravity.TOP);
                    builder.setHotwordIndicatorGravity(centerOK ? Gravity.CENTER : Gravity.TOP);
                    setWatchFaceStyle(builder.build());
                }

                if (Constants.KEY_TRANSPARENT_PEEK.equals(configKey)) {
                    boolean transparentPeek = config.getBoolean(configKey);
                    configData.setTransparentPeek(transparentPeek);
                    // Translucent peek cards when the option is on, opaque otherwise.
                    builder.setPeekOpacityMode(transparentPeek ? WatchFaceStyle.PEEK_OPACITY_MODE_TRANSLUCENT : WatchFaceStyle.PEEK_OPACITY_MODE_OPAQUE);
                    setWatchFaceStyle(builder.build());
                }

                if (Constants.KEY_SMALL_PEEK_CARD.equals(configKey)) {
                    boolean smallPeekCard = config.getBoolean(configKey);
                    configData.setSmallPeekCard(smallPeekCard);
                    // Short peek cards when the option is on, variable height otherwise.
                    builder.setCardPeekMode(smallPeekCard ? WatchFaceStyle.PEEK_MODE_SHORT : WatchFaceStyle.PEEK_MODE_VARIABLE);
                    setWatchFaceStyle(builder.build());
                }

                if (Constants.KEY_DATE_FORMAT.equals(configKey)) {
                    int dateFormatIndex = config.getInt(configKey);
                    configData.setDateFormatSpinner(dateFormatIndex);
                }

                if (Constants.KEY_SHOW_SHORTCUTS.equals(configKey)) {
                    boolean showShortcuts = config.getBoolean(configKey);
                    configData.setShowShortcuts(showShortcuts);
                }

                // Premium access comes from this literal key; it controls the buttons, the
                // placeholders and several tap actions.
                if ("neo_premium".equals(configKey)) {
                    boolean usePremium = config.getBoolean(configKey);
                    configData.setUsePremium(usePremium);
                }

                if (Constants.KEY_STEPS_HISTORY.equals(configKey)) {
                    String jsonSteps = config.getString(configKey);
                    // A TypeToken holds the full generic type ArrayList<StepHistory> for Gson,
                    // because a plain class literal cannot say what the list elements are.
                    Type listType = new TypeToken<ArrayList<StepHistory>>(){}.getType();
                    List<StepHistory> stepHistories = new Gson().fromJson(jsonSteps, listType);
                    configData.setStepHistories(stepHistories);
                }
            }

            // updateUiForKey always returns true, so every config pass redraws.
            if (updateUiForKey(configData)) {
                invalidate();
            }
            // Saved so onCreate can restore these settings the next time the engine starts.
            PreferencesUtil.storeConfigData(DigitalRaldaFenService.this, configData);
        }

        private boolean updateUiForKey(ConfigData configData) {
            // Sensors follow the current view, and colours follow the possibly new background
            // colours.
            resetSensors(configData);
            resetColors(configData);
            return true;
        }

        /**
         * In the compass view, creates the manager if it is missing or reconnects it with
         * disconnect then connect. In any other view, disconnects it and drops it. A newly created
         * manager is not connected by this call; the next compass frame calls this again and
         * connects it.
         */
        private void resetSensors(ConfigData configData){
            if(WatchOption.COMPASS.equals(configData.getViewOption())){
                if(compassManager==null){
                    compassManager = new CompassManager(DigitalRaldaFenService.this);
                } else {
                    compassManager.onDisconnect();
                    compassManager.onConnect();

                }
            } else {
                if(compassManager!=null){
                    compassManager.onDisconnect();
                    compassManager = null;
                }
            }
        }


        /**
         * Stops sensing but keeps the manager, so a later resetSensors can reconnect the same one.
         */
        private void disconnectSensors(){
            if(compassManager!=null){
                compassManager.onDisconnect();
            }
        }


        @Override  // GoogleApiClient.ConnectionCallbacks
        public void onConnected(Bundle connectionHint) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnected: " + connectionHint);
            }

            // The listener is attached before the fetch so config changes arriving during startup
            // are also delivered.
            Wearable.DataApi.addListener(mGoogleApiClient, this);
            updateConfigDataItemAndUiOnStartup(Constants.PATH_CONFIG_DATA);
        }

        @Override  // GoogleApiClient.ConnectionCallbacks
        public void onConnectionSuspended(int cause) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnectionSuspended: " + cause);
            }
        }


        @Override  // DataApi.DataListener
        public void onDataChanged(DataEventBuffer dataEvents) {
            try {
                for (DataEvent dataEvent : dataEvents) {
                    // Only changed items at the config path are applied; deletions and other paths
                    // are skipped.
                    if (dataEvent.getType() != DataEvent.TYPE_CHANGED) {
                        continue;
                    }

                    DataItem dataItem = dataEvent.getDataItem();
                    if (!dataItem.getUri().getPath().equals(Constants.PATH_CONFIG_DATA)) {
                        continue;
                    }

                    DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                    DataMap config = dataMapItem.getDataMap();
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Config DataItem updated:" + config);
                    }
                    updateUiForConfigDataMap(config);
                }
            } finally {
                // The buffer is closed in finally, so it is released even if applying a config
                // throws.
                dataEvents.close();
            }
        }

        @Override  // GoogleApiClient.OnConnectionFailedListener
        public void onConnectionFailed(ConnectionResult result) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnectionFailed: " + result);
            }
        }


        /**
         * Starts ConfigDataListenerService with one boolean extra set to true; the name of the
         * extra is the only thing that says which request is meant.
         */
        private void sendToService(String key) {
            Intent serviceIntent = new Intent(DigitalRaldaFenService.this, ConfigDataListenerService.class);
            serviceIntent.putExtra(key, true);
            startService(serviceIntent);
        }

        private void openMaps() {
            // getLaunchIntentForPackage returns null when the package has no launch entry. The
            // exception that follows is caught and ignored, so the tap silently does nothing;
            // every launcher below works the same way.
            try {
                Intent launchAppInstant = getPackageManager()
                        .getLaunchIntentForPackage("com.google.android.apps.maps");
                startActivity(launchAppInstant);

                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Map activity");
                }
            } catch (Exception ex) {
            }
        }

        private void openMusic() {
            try {
                Intent launchAppInstant = getPackageManager()
                        .getLaunchIntentForPackage("com.google.android.music");
                startActivity(launchAppInstant);

                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Map activity");
                }
            } catch (Exception ex) {
            }
        }

        private void openTranslate() {
            try {
                Intent launchAppInstant = getPackageManager()
                        .getLaunchIntentForPackage("com.google.android.apps.translate");
                startActivity(launchAppInstant);

                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Map activity");
                }
            } catch (Exception ex) {
            }
        }

        private void openFlashlight() {
            try {
                Intent launchAppInstant = getPackageManager()
                        .getLaunchIntentForPackage("com.google.android.clockwork.flashlight");
                startActivity(launchAppInstant);

                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Map activity");
                }
            } catch (Exception ex) {
            }
        }

        private void openTimer() {
            try {
                Intent launchAppInstant = getPackageManager().
                                getLaunchIntentForPackage("com.google.android.deskclock");
                // Points the launch intent at a specific activity in that package; if the lookup
                // returned null, setClassName throws and the catch below swallows it.
                launchAppInstant.setClassName("com.google.android.deskclock", "com.google.android.deskclock.SetTimerActivity");
                startActivity(launchAppInstant);

                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Map activity");
                }
            } catch (Exception ex) {
            }
        }

        private void openGoogleFit() {
            try {
                 Intent launchAppInstant = getPackageManager()
                        .getLaunchIntentForPackage("com.google.android.apps.fitness");
                startActivity(launchAppInstant);

                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Keep activity");
                }
            } catch (Exception ex) {
            }
        }

        private void openAgenda() {
            try {
                Intent launchAppInstant = getPackageManager()
                        .getLaunchIntentForPackage("com.google.android.wearable.app");
                // Same pattern: the package's launch intent is redirected to a named activity
                // inside it.
                launchAppInstant.setClassName("com.google.android.wearable.app", "com.google.android.clockwork.home.calendar.AgendaActivity");
                startActivity(launchAppInstant);

                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Map activity");
                }
            } catch (Exception ex) {
            }
        }

        private void openFindPhone() {
            try {
                Intent launchAppInstant = getPackageManager()
                        .getLaunchIntentForPackage("com.google.android.gms");
                // Redirects to a named activity in the services package; a missing package is
                // handled by the catch.
                launchAppInstant.setClassName("com.google.android.gms", "com.google.android.gms.mdm.RingMyPhoneActivity");
                startActivity(launchAppInstant);

                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Map activity");
                }
            } catch (Exception ex) {
            }
        }

        private void openKeep() {
            try {
                Intent launchAppInstant = getPackageManager()
                        .getLaunchIntentForPackage("com.google.android.keep");
                startActivity(launchAppInstant);

                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Keep activity");
                }
            } catch (Exception ex) {
            }
        }

        private void openForecast() {
            // Switching views only changes configData. The cached background is cleared for the
            // next frame, and updateTimer posts an immediate tick so the redraw happens now and
            // the handler works out its delay for the new view.
            configData.setViewOption(WatchOption.FORECAST);
            mBackgroundScaledBitmap = null;
            updateTimer();
        }

        private void openSteps() {
            configData.setViewOption(WatchOption.STEPS);
            mBackgroundScaledBitmap = null;
            updateTimer();
        }

        private void switchToClock() {
            configData.setViewOption(WatchOption.CLOCK);
            mBackgroundScaledBitmap = null;
            updateTimer();
        }

        private void openAlarm() {
            try {
                Intent launchAppInstant = getPackageManager()
                        .getLaunchIntentForPackage(
                                "com.google.android.deskclock");
                startActivity(launchAppInstant);

                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Alarm activity");
                }
            } catch (Exception ex) {
                // Unlike most launchers, this one prints the exception's stack trace instead of
                // discarding it.
                ex.printStackTrace();
            }
        }

        private void openStopwatch() {
            configData.setViewOption(WatchOption.STOPWATCH);
            mBackgroundScaledBitmap = null;
            updateTimer();
        }

        private void openPlayer() {
            configData.setViewOption(WatchOption.PLAYER);
            mBackgroundScaledBitmap = null;
            updateTimer();
        }

        private void openCompass() {
            configData.setViewOption(WatchOption.COMPASS);
            mBackgroundScaledBitmap = null;
            // Connects the compass sensors as soon as the view opens, before the first compass
            // frame.
            resetSensors(configData);
            updateTimer();
        }


        private void openHangout() {
            try {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.google.android.talk");
                 startActivity(launchIntent);

                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Alarm activity");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private void setLocker(){
            // Toggles the lock and sends only the new state, under KEY_LOCKED, to the shared
            // config data item.
            boolean isLocked = configData.isLocked();
            if(isLocked){
                configData.setLocked(false);
            } else {
                configData.setLocked(true);
            }
            final DataMap dataMap = new DataMap();

            dataMap.putBoolean(Constants.KEY_LOCKED, configData.isLocked());

            DigitalWatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, dataMap, Constants.PATH_CONFIG_DATA);

        }

        private void setDigital() {
            // Forces the clock view in digital mode and clears the ring and background caches so
            // entries 0 are picked. KEY_DIGITAL goes to the data layer, and updateTimer redraws at
            // once.
            configData.setViewOption(WatchOption.CLOCK);
            configData.setDigital(true);
            Log.d(TAG, "set digital clock");
            mRingScaledBitmap = null;
            mBackgroundScaledBitmap = null;
            final DataMap dataMap = new DataMap();

            dataMap.putBoolean(Constants.KEY_DIGITAL, true);
            DigitalWatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, dataMap, Constants.PATH_CONFIG_DATA);
            updateTimer();
        }

        private void setAnalog() {
            // Same as setDigital but for analog mode, so the next frame picks ring and background
            // entries 1.
            configData.setViewOption(WatchOption.CLOCK);
            configData.setDigital(false);
            Log.d(TAG, "set analog clock");
            mRingScaledBitmap = null;
            mBackgroundScaledBitmap = null;
            final DataMap dataMap = new DataMap();

            dataMap.putBoolean(Constants.KEY_DIGITAL, false);
            DigitalWatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, dataMap, Constants.PATH_CONFIG_DATA);
            updateTimer();
        }

        private void setColorPalette() {

            // Cycles through presets 0 to 18. Every test compares the local copy read here, so
            // exactly one branch runs per call. For example, preset 3 applies the fourth colour
            // and sets 4, yet the later == 4 test still sees 3.
            int colorPreset = configData.getColorPreset();

            if (colorPreset == 0) {
                configData.setBackgroundColor(Color.parseColor("#1875D1"));
                configData.setTextColor(Color.WHITE);
                configData.setColorPreset(1);
            }

            if (colorPreset == 1) {
                configData.setBackgroundColor(Color.parseColor("#90CAF9"));
                configData.setTextColor(Color.parseColor("#333333"));
                configData.setColorPreset(2);
            }

            if (colorPreset == 2) {
                configData.setBackgroundColor(Color.parseColor("#9575CD"));
                configData.setTextColor(Color.WHITE);
                configData.setColorPreset(3);
            }

            if (colorPreset == 3) {
                configData.setBackgroundColor(Color.parseColor("#4527A0"));
                configData.setTextColor(Color.WHITE);
                configData.setColorPreset(4);
            }

            if (colorPreset == 4) {
                configData.setBackgroundColor(Color.parseColor("#80CBC4"));
                configData.setTextColor(Color.parseColor("#222222"));
                configData.setColorPreset(5);
            }

            if (colorPreset == 5) {
                configData.setBackgroundColor(Color.parseColor("#00796B"));
                configData.setTextColor(Color.WHITE);
                configData.setColorPreset(6);
            }

            if (colorPreset == 6) {
                configData.setBackgroundColor(Color.parseColor("#DCE775"));
                configData.setTextColor(Color.parseColor("#222222"));
                configData.setColorPreset(7);
            }

            if (colorPreset == 7) {
                configData.setBackgroundColor(Color.parseColor("#AFB42B"));
                configData.setTextColor(Color.parseColor("#222222"));
                configData.setColorPreset(8);
            }

            if (colorPreset == 8) {
                configData.setBackgroundColor(Color.parseColor("#FFA726"));
                configData.setTextColor(Color.parseColor("#222222"));
                configData.setColorPreset(9);
            }

            if (colorPreset == 9) {
                configData.setBackgroundColor(Color.parseColor("#EF6C00"));
                configData.setTextColor(Color.WHITE);
                configData.setColorPreset(10);
            }

            if (colorPreset == 10) {
                configData.setBackgroundColor(Color.parseColor("#BDBDBD"));
                configData.setTextColor(Color.parseColor("#000000"));
                configData.setColorPreset(11);
            }

            if (colorPreset == 11) {
                configData.setBackgroundColor(Color.parseColor("#424242"));
                configData.setTextColor(Color.parseColor("#FFFFFF"));
                configData.setColorPreset(12);
            }

            if (colorPreset == 12) {
                configData.setBackgroundColor(Color.parseColor("#607D8B"));
                configData.setTextColor(Color.parseColor("#FFFFFF"));
                configData.setColorPreset(13);
            }

            if (colorPreset == 13) {
                configData.setBackgroundColor(Color.parseColor("#263238"));
                configData.setTextColor(Color.parseColor("#FFFFFF"));
                configData.setColorPreset(14);
            }

            if (colorPreset == 14) {
                configData.setBackgroundColor(Color.parseColor("#8D6E63"));
                configData.setTextColor(Color.parseColor("#FFFFFF"));
                configData.setColorPreset(15);
            }

            if (colorPreset == 15) {
                configData.setBackgroundColor(Color.parseColor("#4E342E"));
                configData.setTextColor(Color.parseColor("#FFFFFF"));
                configData.setColorPreset(16);
            }

            if (colorPreset == 16) {
                configData.setBackgroundColor(Color.parseColor("#F44336"));
                configData.setTextColor(Color.WHITE);
                configData.setColorPreset(17);
            }

            if (colorPreset == 17) {
                configData.setBackgroundColor(Color.parseColor("#B71C1C"));
                configData.setTextColor(Color.WHITE);
                configData.setColorPreset(18);
            }

            if (colorPreset == 18) {
                configData.setBackgroundColor(Color.parseColor("#64DD17"));
                configData.setTextColor(Color.BLACK);
                // Preset 18 wraps back to 0. A stored value outside 0 to 18 matches no branch,
                // leaves the colours as they are, and still sends the current values.
                configData.setColorPreset(0);
            }

            // Only the background colour and the preset index go to the data layer; the text
            // colour change stays in configData.
            final DataMap dataMap = new DataMap();

            dataMap.putInt(Constants.KEY_BG_INTERACTIVE_COLOR, configData.getBackgroundColor());
            dataMap.putInt(Constants.KEY_COLOR_PRESET, configData.getColorPreset());
            DigitalWatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, dataMap, Constants.PATH_CONFIG_DATA);

        }

    }
}
