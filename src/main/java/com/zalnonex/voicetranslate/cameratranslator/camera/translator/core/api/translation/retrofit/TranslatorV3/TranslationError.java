/*
 * Gson fills these fields from the error body of a failed request. When a field is absent, code is
 * 0 and message is null, so callers should check before using either.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.TranslatorV3;

import com.google.gson.annotations.SerializedName;

/**
 * The error body of a failed V3 request: {"error": {"code": 401000, "message": "..."}}.
 */
public class TranslationError {

    @SerializedName("error")
    private ErrorItem error;

    public ErrorItem getError() {
        return error;
    }

    public static class ErrorItem {

        /**
         * A numeric service code, separate from the HTTP status.
         */
        @SerializedName("code")
        private int code;

        @SerializedName("message")
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
