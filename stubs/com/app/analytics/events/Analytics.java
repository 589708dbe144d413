/*
 * Stand-in for the analytics SDK that the app reports events to (not to be had here).
 * It keeps the event log in memory and writes each event to the Android log; it sends nothing.
 */
package com.app.analytics.events;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Analytics {

    private static final String TAG = "Analytics";
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private Analytics() {
    }

    public static void init(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    public static void logEvent(String event) {
        logEvent(event, null);
    }

    public static void logEvent(String event, Map<String, ?> params) {
        String line = params == null ? event : event + " " + params;
        events.add(line);
        Log.d(TAG, line);
    }

    public static void trackEvent(String event) {
        logEvent(event);
    }

    public static void trackEventWithParams(String event, Map<String, ?> params) {
        logEvent(event, params);
    }

    public static void endTimedEvent(String event) {
        logEvent(event + " ended");
    }
}
