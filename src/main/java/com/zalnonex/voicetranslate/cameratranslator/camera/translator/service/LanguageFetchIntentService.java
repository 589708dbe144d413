package com.zalnonex.voicetranslate.cameratranslator.camera.translator.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;

/**
 * Refreshes the stored language list from the languages endpoint (TranslatorUtils.fetchLanguages)
 * when it is due, the device locale changed or the caller forces it, then tells the open screens
 * with a local ACTION_SEND broadcast carrying ACTION_UPDATE_KEY.
 */
public class LanguageFetchIntentService extends IntentService {

    public static final String ACTION_UPDATE_KEY =
            "com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.LanguageFetchIntentService.ACTION_UPDATE_KEY";
    public static final String ACTION_UPDATE_LANGUAGES =
            "com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.LanguageFetchIntentService.ACTION_UPDATE_LANGUAGES";
    private static final String EXTRA_FORCE = "force";

    public LanguageFetchIntentService() {
        super("LanguageFetchIntentService");
    }

    /**
     * force skips the due and locale-change checks.
     */
    public static void startLanguageFetch(Context context, boolean force) {
        context.startService(new Intent(context, LanguageFetchIntentService.class).putExtra(EXTRA_FORCE, force));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent counts as not forced.
        boolean force = intent != null && intent.getBooleanExtra(EXTRA_FORCE, false);
        if (force || TranslatorUtils.isSyncDue(this) || TranslatorUtils.hasLocaleChanged(this)) {
            // Screens are told only when the fetch reports success. A failed or skipped fetch
            // leaves them on the stored list.
            if (TranslatorUtils.fetchLanguages(this, false)) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                        new Intent(Intent.ACTION_SEND).putExtra(ACTION_UPDATE_KEY, ACTION_UPDATE_LANGUAGES));
            }
        }
    }
}
