/*
 * Console check of Gson with the watch layout model. It builds two WatchModel entries, 280 by 280
 * and 320 by 320, over one map of named TranslatePosition offsets. It then prints the list as
 * JSON, parses that JSON back and prints the result.
 */
package com.ixmelia.raldafen.neo.component;

import com.google.gson.Gson;
import com.ixmelia.raldafen.neo.common.TranslatePosition;
import com.ixmelia.raldafen.neo.common.WatchModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestGson {

    public static void main(String[] args) {
        List<WatchModel> watchModelList = new ArrayList<>();
        Map<String, TranslatePosition> details = new HashMap<String, TranslatePosition>();
        WatchModel watchModel = new WatchModel(280, 280, false, details);
        watchModelList.add(watchModel);
        // The map is filled after the first model is built and is then passed to the second model
        // as well.
        details.put("mPaintBattery", new TranslatePosition(-50, 74));
        details.put("mPaintBatteryTel", new TranslatePosition(10, 74));
        details.put("mDegreeDigitalPaint", new TranslatePosition(-110, 94));
        details.put("mSideDigitalPaint", new TranslatePosition(-110, 74));
        details.put("mHourDigitalPaint", new TranslatePosition(-20, 32));
        details.put("mSecondDigitalPaint", new TranslatePosition(66, 32));
        details.put("mHourFormatDigitalPaint", new TranslatePosition(86, -2));
        details.put("mCurrentWeekDayText", new TranslatePosition(-56, -47));
        details.put("mCurrentMonthDayText", new TranslatePosition(3, -48));
        details.put("mCurrentMonthName", new TranslatePosition(60, -67));
        details.put("mCurrentYear", new TranslatePosition(60, -48));
        details.put("mStepsDigitalPaint", new TranslatePosition(62, 75));
        details.put("mWeatherDigitalPaint", new TranslatePosition(62, 94));
        details.put("mStepsDigitalPaintLabel", new TranslatePosition(66, 94));
        details.put("weatherIcon", new TranslatePosition(62, 75));
        details.put("mPaintDateLabel", new TranslatePosition(-110, -48));


        watchModel = new WatchModel(320, 320, true, details);
        watchModelList.add(watchModel);

        Gson gson = new Gson();
        String json = gson.toJson(watchModelList);

        System.out.println(json);

        // Only the raw ArrayList class is given, so Gson builds each element as a generic map
        // rather than a WatchModel, and the printout shows maps.
        List<WatchModel> parsedWatchModels = gson.fromJson(json, ArrayList.class);

        System.out.println(parsedWatchModels);

    }

}
