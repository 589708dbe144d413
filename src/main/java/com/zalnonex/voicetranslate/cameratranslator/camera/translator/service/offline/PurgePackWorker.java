/*
 * A WorkManager job that only starts LanguagePackManagerService with START_ACTION_PURGE_OLD_PACKS.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Has LanguagePackManagerService remove what old pack versions and dropped downloads left behind.
 */
public class PurgePackWorker extends Worker {
    public static final String TAG = "PurgePackWorker";

    public PurgePackWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // No work input is read, and success is returned once the command is handed over, so
        // WorkManager does not retry a purge that fails inside the service.
        getApplicationContext().startService(new Intent(getApplicationContext(), LanguagePackManagerService.class)
                .putExtra(LanguagePackManagerService.START_ACTION_KEY, LanguagePackManagerService.START_ACTION_PURGE_OLD_PACKS));
        return Result.success();
    }
}
