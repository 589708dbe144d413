/*
 * createInputData and doWork form a pair: the first packs a language code and a Wi-Fi-only flag
 * under the service's own extra keys, and the second copies them into a START_ACTION_DOWNLOAD
 * command for LanguagePackManagerService.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Hands a pack download the user asked for to LanguagePackManagerService, which queues it with
 * DownloadManager and reports its progress.
 */
public class QueueDownloadWorker extends Worker {
    public static final String TAG = "QueueDownloadWorker";

    public QueueDownloadWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Build the work request's input with this method so its keys match what doWork reads.
     */
    public static Data createInputData(String langCode, boolean isWifiOnly) {
        return new Data.Builder()
                .putString(LanguagePackManagerService.EXTRA_KEY_DOWNLOAD_LANG_CODE, langCode)
                .putBoolean(LanguagePackManagerService.EXTRA_KEY_IS_WIFI_ONLY, isWifiOnly)
                .build();
    }

    @NonNull
    @Override
    public Result doWork() {
        Data input = getInputData();
        // A missing flag defaults to true, so input built without createInputData downloads over
        // Wi-Fi only; a missing code is passed on as null.
        Intent intent = new Intent(getApplicationContext(), LanguagePackManagerService.class)
                .putExtra(LanguagePackManagerService.START_ACTION_KEY, LanguagePackManagerService.START_ACTION_DOWNLOAD)
                .putExtra(LanguagePackManagerService.EXTRA_KEY_DOWNLOAD_LANG_CODE,
                        input.getString(LanguagePackManagerService.EXTRA_KEY_DOWNLOAD_LANG_CODE))
                .putExtra(LanguagePackManagerService.EXTRA_KEY_IS_WIFI_ONLY,
                        input.getBoolean(LanguagePackManagerService.EXTRA_KEY_IS_WIFI_ONLY, true));
        getApplicationContext().startService(intent);
        // Success means only that the command was handed over.
        return Result.success();
    }
}
