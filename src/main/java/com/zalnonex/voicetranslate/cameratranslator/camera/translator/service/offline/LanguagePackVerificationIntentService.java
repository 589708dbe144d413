/*
 * One IntentService does two jobs on its worker thread, chosen by whether the intent carries a
 * download id: a full check of the installed packs, or the install of one download. Both paths end
 * by asking LanguagePackManagerService for status, so listeners hear the outcome.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;

/**
 * Checks a downloaded pack against its metadata and installs it, or checks every installed pack
 * and removes the broken ones; then has LanguagePackManagerService broadcast the new status.
 */
public class LanguagePackVerificationIntentService extends IntentService {
    /**
     * An absent id reads as -1, which selects the full check, so startVerification with an id of
     * -1 would run the full check too.
     */
    private static final String EXTRA_KEY_DOWNLOAD_ID = "EXTRA_KEY_DOWNLOAD_ID";

    public LanguagePackVerificationIntentService() {
        super("LanguagePackVerificationIntentService");
    }

    public static void startFullVerification(Context context) {
        context.startService(new Intent(context, LanguagePackVerificationIntentService.class));
    }

    public static void startVerification(Context context, long downloadId) {
        context.startService(new Intent(context, LanguagePackVerificationIntentService.class)
                .putExtra(EXTRA_KEY_DOWNLOAD_ID, downloadId));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is treated like startFullVerification.
        long downloadId = intent == null ? -1 : intent.getLongExtra(EXTRA_KEY_DOWNLOAD_ID, -1);
        if (downloadId == -1) {
            LanguagePackStore.verifyPacks(this);
        } else {
            // The language code comes from the pair that completeDownload returns, and it is read
            // before installPack runs; it only feeds the failure broadcast below.
            String langCode = LanguagePackStore.completeDownload(this, downloadId).second;
            if (!LanguagePackStore.installPack(this, downloadId)) {
                // A failed install is announced locally with ACTION_DOWNLOAD_FAILED and the pack's
                // code, and the user also sees a long toast.
                Intent failed = new Intent(Intent.ACTION_SEND);
                failed.putExtra(LanguagePackManagerService.EXTRA_KEY_ACTION, LanguagePackManagerService.ACTION_DOWNLOAD_FAILED);
                failed.putExtra(LanguagePackManagerService.EXTRA_KEY_LANGUAGE_CODE, langCode);
                LocalBroadcastManager.getInstance(this).sendBroadcast(failed);
                Toast.makeText(this, R.string.offline_pack_download_failed, Toast.LENGTH_LONG).show();
            }
        }
        // Reached on every path: full check, successful install or failed install.
        LanguagePackManagerService.requestStatus(this);
    }
}
