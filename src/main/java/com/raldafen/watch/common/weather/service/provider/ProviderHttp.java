/*
 * Performs a blocking GET with a fixed User-Agent through one OkHttpClient shared by all callers,
 * and returns the response body parsed as a JSON object.
 */
package com.raldafen.watch.common.weather.service.provider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Fetches a provider's JSON answer.
 */
final class ProviderHttp {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private ProviderHttp() {
    }

    static JsonObject getJson(String url) throws IOException {
        Request request = new Request.Builder().url(url).header("User-Agent", "RaldaFenNeo/1.0").build();
        Response response = CLIENT.newCall(request).execute();
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " from " + url);
        }
        // A body that is valid JSON but not an object makes getAsJsonObject throw; both providers
        // catch that along with the IOException.
        return new JsonParser().parse(response.body().string()).getAsJsonObject();
    }
}
