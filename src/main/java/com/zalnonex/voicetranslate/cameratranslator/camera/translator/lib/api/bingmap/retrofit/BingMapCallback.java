package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.api.bingmap.retrofit;

/**
 * Hears the answer to a location lookup.
 */
public interface BingMapCallback {
    /**
     * Called on OkHttp's background thread, so views may be touched only after moving to the main
     * thread.
     */
    void success(BingMapLocationResult responseObject, String url);

    /**
     * The message is either "code reason" or an exception message.
     */
    void failure(String url, String message);
}
