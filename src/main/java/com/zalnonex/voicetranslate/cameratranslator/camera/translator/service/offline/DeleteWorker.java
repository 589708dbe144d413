/*
 * A WorkManager job that passes its input on to LanguagePackManagerService as a
 * START_ACTION_DELETE command, then reports success.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Has LanguagePackManagerService stop a pack's download and delete the pack.
 */
public class DeleteWorker extends Worker {
    public static final String TAG = "DeleteWorker";

    public DeleteWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The code arrives under EXTRA_KEY_LANGUAGE_CODE, but the service reads it under
        // EXTRA_KEY_DELETE_LANG_CODE; with no input, the extra is null.
        Intent intent = new Intent(getApplicationContext(), LanguagePackManagerService.class)
                .putExtra(LanguagePackManagerService.START_ACTION_KEY, LanguagePackManagerService.START_ACTION_DELETE)
                .putExtra(LanguagePackManagerService.EXTRA_KEY_DELETE_LANG_CODE,
                        getInputData().getString(LanguagePackManagerService.EXTRA_KEY_LANGUAGE_CODE));
        getApplicationContext().startService(intent);
        // Success only means the command was handed over; the deletion runs later in the service,
        // so its failures never cause a retry here.
        return Result.success();
    }
}
