/*
 * A WorkManager job that forwards a finished download's id, read from its input data, to
 * LanguagePackManagerService as START_ACTION_DOWNLOAD_COMPLETED.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Hands a download DownloadManager finished to LanguagePackManagerService, which installs a pack's
 * download or drops a failed one.
 */
public class DownloadCompleteWorker extends Worker {
    public static final String TAG = "DownloadCompleteWorker";

    public DownloadCompleteWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The id is read under the literal key extra_download_id and is -1 when missing; the
        // service receives it under EXTRA_KEY_DOWNLOAD_COMPLETED_ID.
        Intent intent = new Intent(getApplicationContext(), LanguagePackManagerService.class)
                .putExtra(LanguagePackManagerService.START_ACTION_KEY, LanguagePackManagerService.START_ACTION_DOWNLOAD_COMPLETED)
                .putExtra(LanguagePackManagerService.EXTRA_KEY_DOWNLOAD_COMPLETED_ID,
                        getInputData().getLong("extra_download_id", -1));
        getApplicationContext().startService(intent);
        // Success is returned as soon as the service is started, so WorkManager never retries,
        // whatever the service later decides.
        return Result.success();
    }
}
