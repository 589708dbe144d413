/*
 * A WorkManager job that refreshes the pack metadata, then sends one command to
 * LanguagePackManagerService for each downloaded pack, either a full download or a hotfix, and
 * finally requests a status broadcast. If the metadata fetch fails, it asks WorkManager to retry
 * and sends nothing.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;

import java.util.List;
import java.util.Map;

/**
 * Fetches the pack metadata, then has LanguagePackManagerService download the newer version of
 * each installed pack the metadata offers one for, and fetch the hotfix of the others.
 */
public class UpdateWorker extends Worker {
    public static final String TAG = "UpdateWorker";
    /**
     * Names for enqueuing this worker as unique one-time or periodic work.
     */
    public static final String ONE_TIME_WORK_NAME = "LanguagePackUpdateOnce";
    public static final String PERIODIC_WORK_NAME = "LanguagePackUpdatePeriodic";

    public UpdateWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (!LanguagePackStore.updateMetadata(context)) {
            // On this path nothing is started and no status is requested.
            return Result.retry();
        }
        // Read once, before the loop, and checked per pack by language code.
        List<String> outdated = LanguagePackStore.getOutdatedPacks(context);
        for (Map.Entry<String, LanguagePackStore.LanguagePackStatus> pack : LanguagePackStore.getPackStatuses(context).entrySet()) {
            // English is built in, so only the deletable packs were downloaded.
            if (!pack.getValue().deletable) {
                continue;
            }
            Intent intent = new Intent(context, LanguagePackManagerService.class)
                    .putExtra(LanguagePackManagerService.EXTRA_KEY_DOWNLOAD_LANG_CODE, pack.getKey());
            // Example: with de outdated and fr current, both deletable, de gets
            // START_ACTION_DOWNLOAD with EXTRA_KEY_IS_UPDATE true and fr gets START_ACTION_HOTFIX.
            if (outdated.contains(pack.getKey())) {
                intent.putExtra(LanguagePackManagerService.START_ACTION_KEY, LanguagePackManagerService.START_ACTION_DOWNLOAD)
                        .putExtra(LanguagePackManagerService.EXTRA_KEY_IS_UPDATE, true);
            } else {
                intent.putExtra(LanguagePackManagerService.START_ACTION_KEY, LanguagePackManagerService.START_ACTION_HOTFIX);
            }
            context.startService(intent);
        }
        LanguagePackManagerService.requestStatus(context);
        return Result.success();
    }
}
