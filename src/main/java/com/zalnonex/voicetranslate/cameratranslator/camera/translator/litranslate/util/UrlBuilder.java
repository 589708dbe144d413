/*
 * Assembles a request URI string from a path value and fixed query parameter names for sample
 * rate, session id, node id and request number.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.util;

import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UrlBuilder {
    private static final String TAG = "b";
    public static final Set<String> errorCodes =
            new HashSet<> (Arrays.asList("ERROR_TIMEOUT", "ERROR_NO_SPEECH", "ERROR_TRANSLATION"));

    private static final String QUERY_PARAM_SAMPLE_RATE = "QUERY_PARAM_SAMPLE_RATE";
    private static final String QUERY_PARAM_TRANSLATION_ID = "QUERY_PARAM_TRANSLATION_ID";
    private static final String QUERY_PARAM_REQUEST_NUMBER = "QUERY_PARAM_REQUEST_NUMBER";
    private static final String QUERY_PARAM_NODE_ID = "QUERY_PARAM_NODE_ID";

    /**
     * Throwing here stops instances from being created, even through reflection.
     */
    private UrlBuilder() {
        throw new UnsupportedOperationException("Don't instantiate; Static methods only.");
    }

    public static String buildUrl(final String url, final String sessionId, final String nodeId,
                                  int sampleRate, int requestNumber) {
        Uri.Builder builder = new Uri.Builder();
        // appendPath encodes url as one path segment, so a slash inside it is escaped rather than
        // splitting the path.
        builder.authority("")
                .appendPath(url)
                .appendQueryParameter(QUERY_PARAM_SAMPLE_RATE, String.valueOf(sampleRate))
                .appendQueryParameter(QUERY_PARAM_TRANSLATION_ID, sessionId)
                .appendQueryParameter(QUERY_PARAM_NODE_ID, nodeId)
                .appendQueryParameter(QUERY_PARAM_REQUEST_NUMBER, String.valueOf(requestNumber));
        return builder.toString();
    }

    /**
     * Passes -1 for sample rate and request number, so those parameters still appear in the URI
     * with the value -1.
     */
    public static String buildUrl(final String url, final String sessionId, final String nodeId) {
        return buildUrl(url, sessionId, nodeId, -1, -1);
    }
}
