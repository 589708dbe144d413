package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.functions.Func1;

/**
 * Converts a {@link ResponseBody} to its bytes, or null if reading fails.
 */
public final class ResponseBodyToBytes implements Func1<ResponseBody, byte[]> {
    /**
     * Reads the whole body into memory. Any IOException gives null, so callers must check for
     * null.
     */
    private static byte[] toBytes(ResponseBody responseBody) {
        try {
            return responseBody.bytes();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public byte[] call(ResponseBody o) {
        return toBytes(o);
    }
}
