/*
 * Parses a list of WatchModel objects from a JSON string resource with Gson, then hands out models
 * and element positions from it. getInstance or init must run before getWatchModel, because the
 * static list is filled only by the private constructor. That constructor runs once, on the first
 * getInstance call.
 */
package com.ixmelia.raldafen.neo.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmelia.raldafen.neo.R;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Model translation utill
 */
public class WatchModelUtil {

    private static WatchModelUtil instance;
    /**
     * Reread from resources on every getInstance call, but parsed only once, in the constructor.
     */
    private static String gsonWatchModels;
    private static List<WatchModel> watchModels;

    private WatchModelUtil() {
        Type t = new TypeToken<List<WatchModel>>(){}.getType();
        watchModels = new Gson().fromJson(gsonWatchModels, t);
    }

    public static WatchModelUtil getInstance(Context context){
        gsonWatchModels = context.getString(R.string.watchModels);
        if (instance == null)instance = new WatchModelUtil();
        return instance;
    }

    // Uses the positions of the first (reference) model, scaled to the given size
    public static WatchModel getWatchModel(int width, int height, boolean round){
        // Throws if init has not run, because the list is still null, or if the parsed list is
        // empty.
        WatchModel watchModel320 = watchModels.get(0);
        return new WatchModel(width, height, round, watchModel320.getPositions());
    }

    public static TranslatePosition getPosition(WatchModel watchModel, String nameOfElement){
        // An unknown name yields a fresh (0, 0) position rather than null, so drawing code can
        // translate by the result without a check.
        return watchModel.getPositions().containsKey(nameOfElement) ? watchModel.getPositions().get(nameOfElement) : new TranslatePosition(0,0);
    }

    public static void init(Context context){
        getInstance(context);
    }

    /**
     * Writes into the model's own map. Models from getWatchModel share that map with the first
     * loaded model, so the change shows up in all of them.
     */
    public void putPosition(WatchModel watchModel, String nameOfElement, int x, int y){
        watchModel.getPositions().put(nameOfElement, new TranslatePosition(x, y));
    }

}
