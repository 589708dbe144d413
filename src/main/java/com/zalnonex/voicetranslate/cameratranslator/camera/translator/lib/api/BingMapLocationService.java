/*
 * Builds a Locations URL from the coordinate pair, lets AppPrefs.applyServerOverride adjust it,
 * and sends it asynchronously with a new OkHttpClient on each call. The callback gets either the
 * parsed BingMapLocationResult or a failure text, and the URL either way.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.api;

import android.content.Context;
import android.util.Pair;

import com.google.gson.Gson;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.BaseApi;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.api.bingmap.retrofit.BingMapCallback;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.api.bingmap.retrofit.BingMapLocationResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Looks up the place at a pair of coordinates (latitude, longitude) with the Bing Maps Locations
 * service; the callback hears the answer on a background thread.
 */
public final class BingMapLocationService {

    private BingMapLocationService() {
    }

    public static void requestLocationInfo(Context context, Pair<Double, Double> coordinates, final BingMapCallback callback) {
        // Coordinates are written with Double's own string form, so (47.6, -122.3) ends the path
        // with /Locations/47.6,-122.3.
        final String url = AppPrefs.applyServerOverride(BaseApi.HTTPS_SCHEME + BaseApi.BASE_BINGMAP_DOMAIN
                + "/REST/v1/Locations/" + coordinates.first + "," + coordinates.second);
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Replies without a 2xx status report their code and message, for example "404 Not
                // Found", and their body is not parsed.
                if (!response.isSuccessful()) {
                    callback.failure(url, response.code() + " " + response.message());
                    return;
                }
                // string() reads the whole body and closes it, and Gson then maps it onto the
                // result classes.
                callback.success(new Gson().fromJson(response.body().string(), BingMapLocationResult.class), url);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors such as no connection or a timeout end here, with the exception's
                // message.
                callback.failure(url, e.getMessage());
            }
        });
    }
}
