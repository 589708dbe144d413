package com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.wearable;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.wear.WearableIntentService;

/**
 * Fetches from the wearable network what the phone keeps in step with the watch: this device's
 * node id, the node that can process translations, and the history. A history that changed is
 * announced to the open screens, whose receivers listen for ACTION_SEND with ACTION_UPDATE_KEY.
 */
public class WearableRequestService extends WearableIntentService {
    /**
     * Actions are matched as whole strings, so this prefix must stay exactly as it is wherever
     * they are compared.
     */
    private static final String ACTION_PREFIX = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.service.AbstractGetFromWearableIntentService.action.";
    private static final String ACTION_GET_LOCAL_NODE_ID = ACTION_PREFIX + "GET_LOCAL_NODE_ID";
    private static final String ACTION_GET_CAPABILITY = ACTION_PREFIX + "GET_CAPABILITY";
    private static final String ACTION_GET_HISTORY = ACTION_PREFIX + "GET_HISTORY";
    /**
     * The key and value the screens' receivers listen for; a change must be made on both sides.
     */
    private static final String ACTION_UPDATE_KEY = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.wearable.PhoneWearableListenerService.ACTION_UPDATE_KEY";
    private static final String ACTION_UPDATE_HISTORY = "com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.wearable.PhoneWearableListenerService.ACTION_UPDATE_HISTORY";

    /** Fetches all three, one after the other on the service's worker thread. */
    public static void start(Context context) {
        startGetLocalNodeId(context);
        startAction(context, ACTION_GET_CAPABILITY);
        startGetHistory(context);
    }

    public static void startGetLocalNodeId(Context context) {
        startAction(context, ACTION_GET_LOCAL_NODE_ID);
    }

    public static void startGetHistory(Context context) {
        startAction(context, ACTION_GET_HISTORY);
    }

    private static void startAction(Context context, String action) {
        context.startService(new Intent(context, WearableRequestService.class).setAction(action));
    }

    /** The node id is only stored; no screen shows it. */
    @Override
    public void onLocalNodeIdResult(boolean result) {
    }

    /** Nothing here asks for the configuration. */
    @Override
    public void onConfigurationResult(boolean result) {
    }

    @Override
    public void onHistoryResult(boolean result) {
        // false leads to no broadcast, so the screens keep what they show.
        if (result) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent(Intent.ACTION_SEND).putExtra(ACTION_UPDATE_KEY, ACTION_UPDATE_HISTORY));
        }
    }
}
