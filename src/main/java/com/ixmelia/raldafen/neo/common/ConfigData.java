/*
 * Holds the watch face's settings and current readings as plain mutable fields, each behind a
 * getter and setter. The settings cover colors, placeholder keys, hands, time and date options and
 * view mode. The readings cover weather, battery, missed calls, messages, stopwatch state and step
 * history. Field initializers supply the defaults, from Constants or literals, so a new instance
 * can be read before any setter runs. No method checks or links fields: each setter stores its
 * argument as given. List and weather setters keep the caller's object rather than a copy. Nothing
 * is synchronized, so threads sharing one instance must coordinate among themselves.
 */
package com.ixmelia.raldafen.neo.common;

import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.StepHistory;
import com.ixmelia.raldafen.neo.common.util.WatchOption;

import java.util.ArrayList;
import java.util.List;

public class ConfigData {

    private boolean useCompassSensor = false;
    private String placeHolderType1 = Constants.KEY_PLACEHOLDER_VALUE_1;
    private String placeHolderType2 = Constants.KEY_PLACEHOLDER_VALUE_2;
    private String placeHolderType3 = Constants.KEY_PLACEHOLDER_VALUE_3;
    private String placeHolderType4 = Constants.KEY_PLACEHOLDER_VALUE_4;
    private String watchHands = Constants.KEY_WATCH_HANDS_VALUE;
    /**
     * The literal "C" matches the unit inside currentWeatherData's initial value, but the two
     * fields are separate. setWeatherUnit leaves currentWeatherData untouched, and
     * setCurrentWeatherData leaves this field untouched.
     */
    private String weatherUnit = "C";
    private float weatherTemp = 0.0f;
    private int weatherIcon = 0;
    private boolean use24hFormat = false;
    private int backgroundColor = Constants.DEFAULT_BG_INTERACTIVE_COLOR_VALUE;
    private int backgroundAmbientColor = Constants.DEFAULT_BG_AMBIENT_COLOR_VALUE;
    private int textColor = Constants.DEFAULT_TEXT_COLOR_VALUE;
    /**
     * Has no initializer, so it starts at 0, as every int field does.
     */
    private int colorPreset;
    private int batteryLevel = 0;
    private int screenTime = Constants.DEFAULT_SCREEN_TIME;
    private int bgImage = Constants.DEFAULT_BG;
    private boolean smoothSeconds = false;
    private boolean fullAmbient = false;
    private boolean useAnimation = true;
    private boolean useInteractive = true;
    private boolean useTapIndicator = false;
    /**
     * Starts at -1, not 0, as does unreadSMS below. This class never interprets a negative count,
     * so callers decide what it means.
     */
    private int missedCalls = -1;
    private int unreadSMS = -1;
    private boolean transparentPeek = true;
    private int dateFormatSpinner = 0;
    private boolean okCenter = false;
    private boolean smallPeekCard = true;
    private boolean locked = false;

    private boolean digital = true;
    private boolean usePremium = false;

    /**
     * A new instance starts in the CLOCK option until setViewOption replaces it.
     */
    private WatchOption viewOption = WatchOption.CLOCK;

    private boolean isStopWatchRunning = false;
    /**
     * Public and used directly, with no getter or setter. It starts at 0 until a caller assigns
     * it.
     */
    public long weatherUpdateTime;
    /**
     * Starts as a non-null object built from zero values, the unit "C" and two empty lists.
     * getCurrentWeatherData therefore returns non-null unless setCurrentWeatherData is given null.
     */
    private CurrentWeatherData currentWeatherData = new CurrentWeatherData(
        0.0f, 0.0f, "C", 0, new ArrayList<String>(), new ArrayList<String>()
    );

    /**
     * Both message lists start empty rather than null, so callers can iterate or add before any
     * setter runs.
     */
    private List<String> missedCallsList = new ArrayList<>();
    private List<String> unreadMessageList = new ArrayList<>();
    /**
     * Has no initializer, so shortcuts are off (false) on a new instance.
     */
    private boolean showShortcuts;

    public int getBackgroundAmbientColor() {
        return backgroundAmbientColor;
    }

    public void setBackgroundAmbientColor(final int backgroundAmbientColor) {
        this.backgroundAmbientColor = backgroundAmbientColor;
    }

    public boolean isUsePremium() {
        return usePremium;
    }

    public void setUsePremium(boolean usePremium) {
        this.usePremium = usePremium;
    }

    public boolean isDigital() {
        return digital;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    public boolean isShowShortcuts() {
        return showShortcuts;
    }

    public void setShowShortcuts(boolean showShortcuts) {
        this.showShortcuts = showShortcuts;
    }

    public int getColorPreset() {
        return colorPreset;
    }

    public void setColorPreset(final int colorPreset) {
        this.colorPreset = colorPreset;
    }

    public boolean isUseCompassSensor() {
        return useCompassSensor;
    }

    public void setUseCompassSensor(boolean useCompassSensor) {
        this.useCompassSensor = useCompassSensor;
    }

    public boolean isUse24hFormat() {
        return use24hFormat;
    }

    public void setUse24hFormat(boolean use24hFormat) {
        this.use24hFormat = use24hFormat;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(final int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(final int textColor) {
        this.textColor = textColor;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(final int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(final int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public float getWeatherTemp() {
        return weatherTemp;
    }

    public void setWeatherTemp(final float weatherTemp) {
        this.weatherTemp = weatherTemp;
    }

    public String getPlaceHolderType1() {
        return placeHolderType1;
    }

    public void setPlaceHolderType1(final String placeHolderType1) {
        this.placeHolderType1 = placeHolderType1;
    }

    public String getPlaceHolderType2() {
        return placeHolderType2;
    }

    public void setPlaceHolderType2(final String placeHolderType2) {
        this.placeHolderType2 = placeHolderType2;
    }

    public String getPlaceHolderType3() {
        return placeHolderType3;
    }

    public void setPlaceHolderType3(final String placeHolderType3) {
        this.placeHolderType3 = placeHolderType3;
    }

    public String getPlaceHolderType4() {
        return placeHolderType4;
    }

    public void setPlaceHolderType4(final String placeHolderType4) {
        this.placeHolderType4 = placeHolderType4;
    }

    public String getWeatherUnit() {
        return weatherUnit;
    }

    public void setWeatherUnit(final String weatherUnit) {
        this.weatherUnit = weatherUnit;
    }

    public int getScreenTime() {
        return screenTime;
    }

    public void setScreenTime(final int screenTime) {
        this.screenTime = screenTime;
    }

    public int getBgImage() {
        return bgImage;
    }

    public void setBgImage(final int bgImage) {
        this.bgImage = bgImage;
    }

    public int getMissedCalls() {
        return missedCalls;
    }

    public void setMissedCalls(final int missedCalls) {
        this.missedCalls = missedCalls;
    }

    public int getUnreadSMS() {
        return unreadSMS;
    }

    public void setUnreadSMS(final int unreadSMS) {
        this.unreadSMS = unreadSMS;
    }

    public boolean isSmoothSeconds() {
        return smoothSeconds;
    }

    public void setSmoothSeconds(final boolean smoothSeconds) {
        this.smoothSeconds = smoothSeconds;
    }

    public boolean isFullAmbient() {
        return fullAmbient;
    }

    public void setFullAmbient(final boolean fullAmbient) {
        this.fullAmbient = fullAmbient;
    }

    public boolean isUseAnimation() {
        return useAnimation;
    }

    public void setUseAnimation(final boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    public String getWatchHands() {
        return watchHands;
    }

    public void setWatchHands(final String watchHands) {
        this.watchHands = watchHands;
    }

    public boolean isTransparentPeek() {
        return transparentPeek;
    }

    public void setTransparentPeek(final boolean transparentPeek) {
        this.transparentPeek = transparentPeek;
    }

    public int getDateFormatSpinner() {
        return dateFormatSpinner;
    }

    public void setDateFormatSpinner(final int dateFormatSpinner) {
        this.dateFormatSpinner = dateFormatSpinner;
    }

    public boolean isOkCenter() {
        return okCenter;
    }

    public void setOkCenter(final boolean okCenter) {
        this.okCenter = okCenter;
    }

    public boolean isSmallPeekCard() {
        return smallPeekCard;
    }

    public void setSmallPeekCard(final boolean smallPeekCard) {
        this.smallPeekCard = smallPeekCard;
    }

    /**
     * Returns the stored list itself, so a caller's additions or removals change this object's
     * state directly.
     */
    public List<String> getMissedCallsList() {
        return missedCallsList;
    }

    public List<String> getUnreadMessageList() {
        return unreadMessageList;
    }

    /**
     * Keeps the caller's list by reference and accepts null. Once set to null, getMissedCallsList
     * returns null instead of an empty list.
     */
    public void setMissedCallsList(List<String> missedCallsList) {
        this.missedCallsList = missedCallsList;
    }

    /**
     * Same contract as setMissedCallsList: the list is stored by reference, and null is kept as
     * null.
     */
    public void setUnreadMessageList(List<String> unreadMessageList) {
        this.unreadMessageList = unreadMessageList;
    }

    public CurrentWeatherData getCurrentWeatherData() {
        return currentWeatherData;
    }

    /**
     * Replaces the whole weather object. weatherTemp, weatherIcon and weatherUnit keep their own
     * values.
     */
    public void setCurrentWeatherData(CurrentWeatherData currentWeatherData) {
        this.currentWeatherData = currentWeatherData;
    }

    /**
     * Covers most fields. It leaves out backgroundAmbientColor, colorPreset, useInteractive,
     * useTapIndicator, locked, digital, usePremium, viewOption, isStopWatchRunning,
     * weatherUpdateTime and stepHistories, so those never show in logs built from this string.
     */
    @Override
    public String toString() {
        return "ConfigData{" +
                "useCompassSensor=" + useCompassSensor +
                ", placeHolderType1='" + placeHolderType1 + '\'' +
                ", placeHolderType2='" + placeHolderType2 + '\'' +
                ", placeHolderType3='" + placeHolderType3 + '\'' +
                ", placeHolderType4='" + placeHolderType4 + '\'' +
                ", watchHands='" + watchHands + '\'' +
                ", weatherUnit='" + weatherUnit + '\'' +
                ", weatherTemp=" + weatherTemp +
                ", weatherIcon=" + weatherIcon +
                ", use24hFormat=" + use24hFormat +
                ", backgroundColor=" + backgroundColor +
                ", textColor=" + textColor +
                ", batteryLevel=" + batteryLevel +
                ", screenTime=" + screenTime +
                ", bgImage=" + bgImage +
                ", smoothSeconds=" + smoothSeconds +
                ", fullAmbient=" + fullAmbient +
                ", useAnimation=" + useAnimation +
                ", missedCalls=" + missedCalls +
                ", unreadSMS=" + unreadSMS +
                ", transparentPeek=" + transparentPeek +
                ", dateFormatSpinner=" + dateFormatSpinner +
                ", okCenter=" + okCenter +
                ", smallPeekCard=" + smallPeekCard +
                ", currentWeatherData=" + currentWeatherData +
                ", missedCallsList=" + missedCallsList +
                ", unreadMessageList=" + unreadMessageList +
                ", showShortcuts=" + showShortcuts +
                '}';
    }

    public boolean isUseInteractive() {
        return useInteractive;
    }

    public void setUseInteractive(boolean useInteractive) {
        this.useInteractive = useInteractive;
    }

    public boolean isUseTapIndicator() {
        return useTapIndicator;
    }

    public void setUseTapIndicator(boolean useTapIndicator) {
        this.useTapIndicator = useTapIndicator;
    }

    public WatchOption getViewOption() {
        return viewOption;
    }

    public void setViewOption(WatchOption viewOption) {
        this.viewOption = viewOption;
    }

    public void setDigital(boolean digital) {
        this.digital = digital;
    }

    public boolean isStopWatchRunning() {
        return isStopWatchRunning;
    }

    /**
     * The setter keeps the "Is" prefix, while the getter is isStopWatchRunning. Code that finds
     * accessors by name must use these exact names.
     */
    public void setIsStopWatchRunning(boolean isStopWatchRunning) {
        this.isStopWatchRunning = isStopWatchRunning;
    }

    /**
     * Declared after the methods, but its initializer still runs when the object is built, so the
     * step history starts as an empty list, never null.
     */
    private List<StepHistory> stepHistories = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so callers can append step entries in place.
     */
    public List<StepHistory> getStepHistories() {
        return stepHistories;
    }

    /**
     * Stores the given list by reference. Later changes the caller makes to that list are visible
     * through getStepHistories.
     */
    public void setStepHistories(List<StepHistory> stepHistories) {
        this.stepHistories = stepHistories;
    }
}
