/*
 * Searches places by name with a blocking HTTP GET and parses the answer with Gson into a
 * PlaceResult, which is handed to the listener on the calling thread. A blank query, a non-success
 * status or any exception ends without calling the listener. A caller therefore cannot tell a
 * failure from a call still running.
 */
package com.ixmelia.raldafen.neo.location;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixmelia.raldafen.neo.json.PlaceResult;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * City search for the location dialog. The call blocks, so it runs off the main thread.
 */
public class LocationUtil {

    private static final String TAG = "LocationUtil";
    private static final String PLACES_URL = "http://where.yahooapis.com/v1/places.q";

    public interface FoundLocationListener {
        void onSuccessResult(PlaceResult result);
    }

    /**
     * Tells the listener the places whose names start with the query; nothing when the search
     * fails.
     */
    public static void findLocationsAutocomplete(String query, FoundLocationListener listener) {
        // Returns before any network call when the query is null or only whitespace.
        if (query == null || query.trim().isEmpty()) {
            return;
        }
        try {
            HttpUrl url = HttpUrl.parse(PLACES_URL).newBuilder()
                    .addQueryParameter("q", query.trim())
                    .addQueryParameter("format", "json")
                    .addQueryParameter("count", "10")
                    .build();
            // execute() blocks until the response arrives or fails.
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                Log.d(TAG, "Place search answered " + response.code());
                return;
            }
            // The "places" object under the root is read as a PlaceResult, whose "place" field
            // takes the list of matches.
            JsonObject places = new Gson().fromJson(response.body().string(), JsonObject.class).getAsJsonObject("places");
            listener.onSuccessResult(new Gson().fromJson(places, PlaceResult.class));
        } catch (Exception e) {
            // Parse errors and network errors alike are only logged.
            Log.e(TAG, "Place search failed", e);
        }
    }
}
