/*
 * Manages offline language packs as an Android started service, with static helpers that callers
 * use instead of touching the service directly. Some helpers only queue WorkManager jobs (updates,
 * purge, download, download-complete, delete). Others start the service with an intent whose
 * START_ACTION_KEY extra names an action. onStartCommand turns each action into a message, with
 * the start id in arg1, for a ServiceHandler running on a background HandlerThread. The handler
 * calls LanguagePackStore and reports results through local broadcasts tagged with an ACTION_
 * code. Progress polling repeats every second while downloads report progress, and finish messages
 * stop the service by start id unless a poll is still queued.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class LanguagePackManagerService extends Service {
    /**
     * Keys of extras on the local broadcasts the handler sends; EXTRA_KEY_ACTION always carries
     * one of the ACTION_ codes below, which tells receivers which other key holds the payload.
     */
    public static final String EXTRA_KEY_FULL_STATUS_MAP =
            "EXTRA_KEY_FULL_STATUS_MAP";
    public static final String EXTRA_KEY_PROGRESS_STATUS_MAP =
            "EXTRA_KEY_PROGRESS_STATUS_MAP";
    public static final String EXTRA_KEY_LANGUAGE_CODE =
            "EXTRA_KEY_LANGUAGE_CODE";
    public static final String EXTRA_KEY_ACTION =
            "com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline.LanguagePackManagerService.EXTRA_KEY_ACTION";

    /**
     * Values for EXTRA_KEY_ACTION: progress broadcasts carry EXTRA_KEY_PROGRESS_STATUS_MAP, full
     * status carries EXTRA_KEY_FULL_STATUS_MAP, and failed download and delete carry
     * EXTRA_KEY_LANGUAGE_CODE.
     */
    public static final int ACTION_GET_PROGRESS_UPDATE = 0;
    public static final int ACTION_GET_FULL_STATUS = 1;
    public static final int ACTION_DOWNLOAD_FAILED = 2;
    public static final int ACTION_DELETE = 3;

    private static final String logTag = "LanguagePackManagerService";

    /**
     * Keys of extras read from start intents in onStartCommand.
     */
    static final String EXTRA_KEY_DOWNLOAD_LANG_CODE =
            "EXTRA_KEY_DOWNLOAD_LANG_CODE";
    static final String EXTRA_KEY_IS_UPDATE =
            "EXTRA_KEY_IS_UPDATE";

    static final String EXTRA_KEY_DELETE_LANG_CODE =
            "EXTRA_KEY_DELETE_LANG_CODE";

    private static final String EXTRA_KEY_IS_DELETE_FROM_SD_CARD =
            "EXTRA_KEY_IS_DELETE_FROM_SD_CARD";

    static final String EXTRA_KEY_IS_WIFI_ONLY =
            "EXTRA_KEY_IS_WIFI_ONLY";

    static final String EXTRA_KEY_DOWNLOAD_COMPLETED_ID =
            "EXTRA_KEY_DOWNLOAD_COMPLETED_ID";

    /**
     * Start intents put one of the START_ values below under this key, and onStartCommand switches
     * on that string.
     */
    static final String START_ACTION_KEY =
            "START_ACTION_KEY";
    static final String START_ACTION_HOTFIX =
            "START_ACTION_HOTFIX";
    private static final String START_ACTION_GET_UPDATES =
            "START_ACTION_GET_UPDATES";
    static final String START_ACTION_DOWNLOAD =
            "START_ACTION_DOWNLOAD";
    static final String START_ACTION_GET_FULL_STATUS =
            "START_ACTION_GET_FULL_STATUS";
    static final String START_ACTION_DOWNLOAD_COMPLETED =
            "START_ACTION_DOWNLOAD_COMPLETED";
    static final String START_ACTION_DELETE =
            "START_ACTION_DELETE";
    private static final String START_ACTION_DELETE_ALL =
            "START_ACTION_DELETE_ALL";
    private static final String START_SCHEDULE_ALARM =
            "START_SCHEDULE_ALARM";
    private static final String START_ACTION_UPDATE_METADATA =
            "START_ACTION_UPDATE_METADATA";
    static final String START_ACTION_PURGE_OLD_PACKS =
            "START_ACTION_PURGE_OLD_PACKS";

    /**
     * Age threshold used by scheduleUpdates to choose between a one-off update and periodic
     * updates; it equals the 3-hour period of the periodic request.
     */
    private static final long updateIntervalMillis =
            TimeUnit.HOURS.toMillis(3);

    /**
     * Message codes for ServiceHandler; every message sent from onStartCommand puts its start id
     * in arg1 so the handler can later stop the service for that id.
     */
    private static final int MSG_FINISH_REQUEST = 0;
    private static final int MSG_DOWNLOAD_LANGUAGE_PACK_REQUEST = 1;
    private static final int MSG_DOWNLOAD_COMPLETED_UPDATE = 2;
    private static final int MSG_GET_FULL_LANGUAGE_PACK_STATUS = 3;
    private static final int MSG_GET_IN_PROGRESS_LANGUAGE_PACK_STATUS_UPDATES = 4;
    private static final int MSG_PURGE_OLD_PACKS = 5;
    private static final int MSG_DELETE_LANGUAGE_PACK = 6;
    private static final int MSG_DELETE_ALL_LANGUAGE_PACKS = 7;
    private static final int MSG_HOTFIX = 8;

    /**
     * Created in onCreate, so every store operation queued through it runs one at a time on the
     * worker thread in the order sent.
     */
    private ServiceHandler handler;

    /**
     * Start id of the most recent non-null start intent; written on the main thread and read on
     * the worker thread for messages the handler queues itself, such as polls and full-status
     * refreshes.
     */
    private int lastStartId;

    /**
     * Picks one of two update schedules from the time since AppPrefs' last update, both requiring
     * an unmetered network and storage that is not low.
     */
    public static void scheduleUpdates(final Context context) {
        WorkManager workManager = WorkManager.getInstance();
        Constraints.Builder constraintsBuilder =
                new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.UNMETERED);
        constraintsBuilder.setRequiresStorageNotLow(true);
        Constraints constraints = constraintsBuilder.build();

        // Example: last update 5 hours ago gives 18,000,000 ms, above 10,800,000, so a one-off
        // update is queued; 1 hour ago gives the periodic branch, as does a stored time in the
        // future, since the difference is then negative.
        final long msInterval =
                System.currentTimeMillis()
                        - AppPrefs.getLastUpdateTime(context);

        if (msInterval > updateIntervalMillis) {
            OneTimeWorkRequest bootUpdate =
                    new OneTimeWorkRequest.Builder(UpdateWorker.class)
                            .setInputData(Data.EMPTY)
                            .addTag(UpdateWorker.TAG)
                            .setConstraints(constraints)
                            .build();
            // KEEP leaves an already queued one-off update in place instead of replacing it.
            workManager.enqueueUniqueWork(UpdateWorker.ONE_TIME_WORK_NAME,
                    ExistingWorkPolicy.KEEP, Collections.singletonList(bootUpdate));
            // Cancelling the other unique work keeps only one of the two schedules active after
            // each call.
            workManager.cancelUniqueWork(UpdateWorker.PERIODIC_WORK_NAME);
        } else {
            PeriodicWorkRequest periodicUpdates =
                    new PeriodicWorkRequest.Builder(UpdateWorker.class, 3, TimeUnit.HOURS)
                            .setInputData(Data.EMPTY)
                            .addTag(UpdateWorker.TAG)
                            .setConstraints(constraints)
                            .build();
            workManager.enqueueUniquePeriodicWork(UpdateWorker.PERIODIC_WORK_NAME,
                    ExistingPeriodicWorkPolicy.KEEP, periodicUpdates);
            workManager.cancelUniqueWork(UpdateWorker.ONE_TIME_WORK_NAME);
        }
    }

    /**
     * Plain enqueue with no constraints and no unique name, so each call adds another purge job.
     */
    public static void schedulePurge() {
        WorkManager.getInstance().enqueue(
                new OneTimeWorkRequest.Builder(PurgePackWorker.class)
                        .setInputData(Data.EMPTY)
                        .addTag(PurgePackWorker.TAG)
                        .build());
    }

    public static void verifyLanguagePacks(final Context context) {
        LanguagePackVerificationIntentService.startFullVerification(context);
    }

    /**
     * The GET_UPDATES action maps to requestProgress, so this starts the once-a-second progress
     * broadcasts.
     */
    public static void requestUpdates(final Context context) {
        final Intent intent =
                new Intent(context, LanguagePackManagerService.class);
        intent.putExtra(START_ACTION_KEY, START_ACTION_GET_UPDATES);

        context.startService(intent);
    }

    /**
     * Has the service broadcast the full status of every pack (ACTION_GET_FULL_STATUS).
     */
    public static void requestStatus(final Context context) {
        final Intent intent =
                new Intent(context, LanguagePackManagerService.class);
        intent.putExtra(START_ACTION_KEY, START_ACTION_GET_FULL_STATUS);

        context.startService(intent);
    }

    /**
     * Packs installed so far are no longer reported as just completed.
     */
    public static void resetStatus() {
        LanguagePackStore.resetRecentInstalls();
    }

    /**
     * Not unique work: calling twice for the same code queues two QueueDownloadWorker jobs, each
     * with its own input data.
     */
    public static void enqueueDownload(final String langCode,
                                       final boolean isWifiOnly) {
        WorkManager workManager = WorkManager.getInstance();

        Data inputData =
                QueueDownloadWorker.createInputData(langCode, isWifiOnly);

        OneTimeWorkRequest downloadRequest =
                new OneTimeWorkRequest.Builder(QueueDownloadWorker.class)
                        .setInputData(inputData)
                        .addTag(QueueDownloadWorker.TAG)
                        .build();

        workManager.enqueue(downloadRequest);
    }

    /**
     * Queues a Wi-Fi-only download for every pack in the status map that is neither downloading
     * nor installed.
     */
    public static void resumeDownloads(final Context context) {
        final HashMap<String, LanguagePackStore.LanguagePackStatus>
                statusMap = LanguagePackStore.getPackStatuses(context);

        for (final String langCode : statusMap.keySet()) {
            if (!statusMap.get(langCode).inProgress
                    && !statusMap.get(langCode).installed) {
                enqueueDownload(langCode, true);
            }
        }
    }

    /**
     * Passes the finished download's id to DownloadCompleteWorker under the literal key
     * "extra_download_id".
     */
    public static void enqueueDownloadComplete(final long downloadId) {
        WorkManager workManager = WorkManager.getInstance();

        Data.Builder builder =
                new Data.Builder();
        builder.putLong("extra_download_id",
                downloadId);
        Data inputData = builder.build();

        OneTimeWorkRequest downloadRequest =
                new OneTimeWorkRequest.Builder(DownloadCompleteWorker.class)
                        .setInputData(inputData)
                        .addTag(DownloadCompleteWorker.TAG)
                        .build();

        workManager.enqueue(downloadRequest);
    }

    /**
     * The language code goes in under EXTRA_KEY_LANGUAGE_CODE, the same key the delete broadcast
     * uses.
     */
    public static void enqueueDelete(final String langCode) {
        WorkManager workManager = WorkManager.getInstance();

        Data.Builder builder =
                new Data.Builder();
        builder.putString(EXTRA_KEY_LANGUAGE_CODE, langCode);
        Data inputData = builder.build();

        OneTimeWorkRequest deleteRequest =
                new OneTimeWorkRequest.Builder(DeleteWorker.class)
                        .setInputData(inputData)
                        .addTag(DeleteWorker.TAG)
                        .build();

        workManager.enqueue(deleteRequest);
    }

    /**
     * Always sends false for the SD-card flag, so the handler calls deleteAllPacks with false.
     */
    public static void deleteAllPacks(final Context context) {
        final Intent intent =
                new Intent(context, LanguagePackManagerService.class);
        intent.putExtra(START_ACTION_KEY, START_ACTION_DELETE_ALL);
        intent.putExtra(EXTRA_KEY_IS_DELETE_FROM_SD_CARD, false);

        context.startService(intent);
    }

    @Override
    public void onCreate() {
        // The store is initialized before the handler exists, so no queued message can reach
        // LanguagePackStore before initialization.
        LanguagePackStore.initialize(this);

        // Background-priority thread whose looper drives ServiceHandler; store calls and
        // broadcasts run here, not on the main thread.
        final HandlerThread
                workerThread =
                new HandlerThread("ServiceStartArguments",
                        Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();

        handler =
                new ServiceHandler(workerThread.getLooper(), this);
    }

    @Override
    public int onStartCommand(final Intent intent,
                              final int flags,
                              final int startId) {
        // A null intent arrives when the system restarts this sticky service; that branch resumes
        // progress polling.
        if (intent != null) {
            lastStartId = startId;
            final String action = intent.getStringExtra(START_ACTION_KEY);

            // finishRequest goes through the handler, so the stop waits behind any work already
            // queued.
            if (action == null) {
                finishRequest(startId);
                return START_STICKY;
            }

            switch (action) {
                case START_ACTION_GET_UPDATES: {
                    requestProgress(startId);
                    break;
                }
                case START_ACTION_DOWNLOAD: {
                    final String langCode =
                            intent.getStringExtra(EXTRA_KEY_DOWNLOAD_LANG_CODE);
                    final boolean isWifiOnly =
                            intent.getBooleanExtra(EXTRA_KEY_IS_WIFI_ONLY, true);
                    final boolean isUpdate =
                            intent.getBooleanExtra(EXTRA_KEY_IS_UPDATE, false);

                    // The request is built before the code check; it reaches the handler only when
                    // the code is non-empty.
                    final DownloadRequest
                            request =
                            new DownloadRequest();
                    request.langCode = langCode;
                    request.isWifiOnly = isWifiOnly;
                    request.isUpdate = isUpdate;

                    // Null or empty codes end the request without touching the store.
                    if (TextUtils.isEmpty(langCode)) {
                        finishRequest(startId);
                        return START_STICKY;
                    }

                    // The start id in arg1 is what the handler later passes to finishRequest on
                    // failure.
                    Message msg =
                            handler.obtainMessage(
                                    MSG_DOWNLOAD_LANGUAGE_PACK_REQUEST,
                                    startId,
                                    0, request);
                    handler.sendMessage(msg);

                    break;
                }

                case START_ACTION_HOTFIX: {
                    final String langCode =
                            intent.getStringExtra(EXTRA_KEY_DOWNLOAD_LANG_CODE);

                    if (TextUtils.isEmpty(langCode)) {
                        finishRequest(startId);
                        return START_STICKY;
                    }

                    Message msg =
                            handler.obtainMessage(
                                    MSG_HOTFIX,
                                    startId,
                                    0, langCode);
                    handler.sendMessage(msg);
                    break;
                }
                case START_ACTION_GET_FULL_STATUS: {
                    requestFullStatus(startId);
                    break;
                }
                case START_ACTION_DOWNLOAD_COMPLETED: {
                    // -1 is the default, so a missing extra ends the request here.
                    final long downloadId =
                            intent.getLongExtra(EXTRA_KEY_DOWNLOAD_COMPLETED_ID,
                                    -1);

                    if (downloadId == -1) {
                        finishRequest(startId);
                        return START_STICKY;
                    }

                    // The long is boxed into obj; the handler casts it back with (long).
                    Message msg =
                            handler.obtainMessage(
                                    MSG_DOWNLOAD_COMPLETED_UPDATE,
                                    startId,
                                    0, downloadId);
                    handler.sendMessage(msg);

                    break;
                }
                case START_ACTION_DELETE: {
                    final String langCode =
                            intent.getStringExtra(EXTRA_KEY_DELETE_LANG_CODE);

                    // Only null is rejected here, so an empty code still reaches the handler's
                    // delete case.
                    if (langCode == null) {
                        finishRequest(startId);
                        return START_STICKY;
                    }

                    Message msg =
                            handler.obtainMessage(
                                    MSG_DELETE_LANGUAGE_PACK,
                                    startId,
                                    0, langCode);
                    handler.sendMessage(msg);
                    break;
                }
                case START_ACTION_DELETE_ALL: {
                    final boolean isDeleteFromSdCard =
                            intent.getBooleanExtra(EXTRA_KEY_IS_DELETE_FROM_SD_CARD, false);

                    // The flag is boxed into obj and unboxed with (boolean) in the handler.
                    Message msg =
                            handler.obtainMessage(
                                    MSG_DELETE_ALL_LANGUAGE_PACKS,
                                    startId,
                                    0, isDeleteFromSdCard);
                    handler.sendMessage(msg);
                    break;
                }
                case START_ACTION_UPDATE_METADATA: {
                    // Intents carrying this action throw a RuntimeException here instead of
                    // queuing work.
                    throw new RuntimeException("cant update metadata here");
                }
                case START_ACTION_PURGE_OLD_PACKS: {
                    // At most one purge message is queued at a time; a purge already waiting
                    // covers this request.
                    if (!handler.hasMessages(MSG_PURGE_OLD_PACKS)) {
                        Message msg =
                                handler.obtainMessage(
                                        MSG_PURGE_OLD_PACKS,
                                        startId,
                                        0);
                        handler.sendMessage(msg);
                    }
                    break;
                }
                // Sets a daily inexact wake-up alarm with a random start offset of 0 to 23 hours
                // plus 0 to 59 minutes, then finishes this request.
                case START_SCHEDULE_ALARM: {
                    final Context context = getApplicationContext();
                    if (context == null) {
                        break;
                    }
                    AlarmManager
                            alarmManager =
                            (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    Intent i =
                            new Intent(context, LanguagePackManagerService.class);
                    i.putExtra(START_ACTION_KEY, START_ACTION_UPDATE_METADATA);
                    PendingIntent pendingIntent =
                            PendingIntent.getBroadcast(context,
                                    0, i, 0);

                    // Example: at 10:00 with hours 5 and minutes 30, the first alarm is near 15:30
                    // and later ones about every 24 hours.
                    final Random random = new Random();
                    final int hours = random.nextInt(24);
                    final int minutes = random.nextInt(60);

                    final Calendar alarmStartTime = Calendar.getInstance();
                    alarmStartTime.setTimeInMillis(System.currentTimeMillis());
                    alarmStartTime.add(Calendar.HOUR_OF_DAY, hours);
                    alarmStartTime.add(Calendar.MINUTE, minutes);

                    // 24 × 60 × 60 × 1000 = 86,400,000 milliseconds, one day.
                    final long oneDayMilli = 86400000L;

                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                            alarmStartTime.getTimeInMillis(),
                            oneDayMilli, pendingIntent);

                    finishRequest(startId);
                    break;
                }
            }
        } else {
            requestProgress(startId);
        }

        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if(handler != null) {
            // Remove any pending posts of callbacks and sent messages whose
            // <var>obj</var> is <var>token</var>.  If <var>token</var> is null,
            // all callbacks and messages will be removed.

            handler.removeCallbacksAndMessages(null);
            // Quitting the looper ends the worker thread created in onCreate; messages still in
            // the queue are never handled.
            handler.getLooper().quit();
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Binding throws; the service is used only through start intents.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Queues a progress poll only if none is waiting, so repeated requests never stack polls; the
     * start id given becomes the one stopped when a poll finds no active downloads.
     */
    private void requestProgress(int startId) {
        if (!handler.hasMessages(MSG_GET_IN_PROGRESS_LANGUAGE_PACK_STATUS_UPDATES)) {
            Message msg = handler.obtainMessage(
                    MSG_GET_IN_PROGRESS_LANGUAGE_PACK_STATUS_UPDATES,
                    startId,
                    0);
            handler.sendMessage(msg);
        }
    }

    /**
     * Same deduplication as requestProgress: at most one full-status message waits in the queue.
     */
    private void requestFullStatus(int startId) {
        if (!handler.hasMessages(MSG_GET_FULL_LANGUAGE_PACK_STATUS)) {
            Message msg = handler.obtainMessage(
                    MSG_GET_FULL_LANGUAGE_PACK_STATUS,
                    startId,
                    0);
            handler.sendMessage(msg);
        }
    }

    /**
     * Routed through the handler so the stop runs after earlier queued work; stopSelf(int) only
     * stops the service when the id is the newest one passed to onStartCommand.
     */
    private void finishRequest(int startId) {
        Message msg = handler.obtainMessage(MSG_FINISH_REQUEST, startId, 0);
        handler.sendMessage(msg);
    }

    /**
     * An inner class so it can call stopSelf, getString and the request helpers of the service; it
     * keeps only a weak reference to the application context.
     */
    private final class ServiceHandler extends Handler {
        private WeakReference<Context> contextRef;

        public ServiceHandler(final Looper looper, final Context context) {
            super(looper);
            contextRef = new WeakReference<>(context.getApplicationContext());
        }

        @Override
        public final void handleMessage(final Message msg) {
            final Context context = contextRef.get();

            // With no context the handler drops all queued work and stops the service.
            if (context == null) {
                removeCallbacksAndMessages(null);
                stopSelf();
                return;
            }

            switch (msg.what) {
                case MSG_FINISH_REQUEST: {
                    // While a poll is queued the service stays up; that poll calls stopSelf itself
                    // once no download reports progress.
                    if (!handler.hasMessages(MSG_GET_IN_PROGRESS_LANGUAGE_PACK_STATUS_UPDATES)) {
                        stopSelf(msg.arg1);
                    }
                    break;
                }
                case MSG_DOWNLOAD_LANGUAGE_PACK_REQUEST: {
                    final DownloadRequest
                            request =
                            (DownloadRequest) msg.obj;
                    final String langCode =
                            request.langCode;
                    final boolean wifiOnly =
                            request.isWifiOnly;
                    final boolean isUpdate =
                            request.isUpdate;
                    // A result of -1 means the store did not start a download.
                    long downloadId =
                            LanguagePackStore.startDownload(context, langCode, wifiOnly, isUpdate);

                    // On success this message's start id is not finished here; the progress poll
                    // ends the service when downloads finish.
                    if (downloadId != -1) {
                        // Start polling the download progress
                        if (!hasMessages(MSG_GET_IN_PROGRESS_LANGUAGE_PACK_STATUS_UPDATES)) {
                            requestProgress(lastStartId);
                        }

                        break;
                    }

                    // Failed update downloads fail silently; only user-requested ones show a
                    // toast.
                    if (!isUpdate) {
                        Toast.makeText(context,
                                getString(R.string.offline_pack_download_failed),
                                Toast.LENGTH_SHORT).show();
                    }

                    finishRequest(msg.arg1);
                    break;
                }
                case MSG_DOWNLOAD_COMPLETED_UPDATE: {
                    final long completedDownloadId =
                            (long) msg.obj;
                    final Pair<Boolean, String>
                            downloadCompletedData =
                            LanguagePackStore.completeDownload(context,
                                    completedDownloadId);

                    // first tells whether the id matched a known pack download; an unmatched id
                    // sends no broadcast and only finishes the request.
                    final boolean isMatch = downloadCompletedData.first;

                    if (isMatch) {
                        final String matchedLangCode =
                                downloadCompletedData.second;
                        // A non-empty code marks success: receivers get progress 100 for that
                        // code, then verification of the download starts.
                        if (!TextUtils.isEmpty(matchedLangCode)) {
                            final HashMap<String, Integer>
                                    langCodeProgress = new HashMap<>();
                            langCodeProgress.put(matchedLangCode, 100);

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.putExtra(LanguagePackManagerService.EXTRA_KEY_ACTION, ACTION_GET_PROGRESS_UPDATE);
                            intent.putExtra(LanguagePackManagerService.EXTRA_KEY_PROGRESS_STATUS_MAP, langCodeProgress);

                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                            LanguagePackVerificationIntentService.startVerification(context,
                                    completedDownloadId);
                        } else {
                            // An empty code takes the failure path; the store's handler returns
                            // the affected code and a message, either of which may be absent.
                            final Pair<String, String>
                                    actionReason =
                                    LanguagePackStore.handleDownloadFailure(context, completedDownloadId);
                            final String langCode =
                                    actionReason.first;
                            final String failReason =
                                    actionReason.second;

                            if (langCode != null) {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.putExtra(LanguagePackManagerService.EXTRA_KEY_ACTION, ACTION_DOWNLOAD_FAILED);
                                intent.putExtra(LanguagePackManagerService.EXTRA_KEY_LANGUAGE_CODE, langCode);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }

                            if (!TextUtils.isEmpty(failReason)) {
                                Toast.makeText(context,
                                        failReason,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    finishRequest(msg.arg1);
                    break;
                }
                case MSG_GET_FULL_LANGUAGE_PACK_STATUS: {

                    // Sends every pack's status in one broadcast under EXTRA_KEY_FULL_STATUS_MAP.
                    final HashMap<String, LanguagePackStore.LanguagePackStatus>
                            statusMap =
                            LanguagePackStore.getPackStatuses(context);

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(LanguagePackManagerService.EXTRA_KEY_ACTION, ACTION_GET_FULL_STATUS);
                    intent.putExtra(LanguagePackManagerService.EXTRA_KEY_FULL_STATUS_MAP, statusMap);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    finishRequest(msg.arg1);
                    break;
                }
                case MSG_GET_IN_PROGRESS_LANGUAGE_PACK_STATUS_UPDATES: {

                    // The stop uses this message's own start id, while the next poll is sent with
                    // lastStartId, so later polls carry the newest start id.
                    final int startId = msg.arg1;

                    final HashMap<String, Integer> langCodeProgressMapFromDM = LanguagePackStore.getProgressMap(context, false);

                    final HashMap<String, Integer> langCodeProgressMap = langCodeProgressMapFromDM;

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(LanguagePackManagerService.EXTRA_KEY_ACTION, ACTION_GET_PROGRESS_UPDATE);
                    intent.putExtra(LanguagePackManagerService.EXTRA_KEY_PROGRESS_STATUS_MAP, langCodeProgressMap);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    // Example: two downloads at 40 and 70 give a two-entry map, so the poll
                    // repeats after 1000 ms; once the map is empty the service stops for this
                    // start id.
                    if (langCodeProgressMap.size() > 0) {
                        // Refresh again in 1 seconds.
                        if (!handler.hasMessages(MSG_GET_IN_PROGRESS_LANGUAGE_PACK_STATUS_UPDATES)) {
                            sendMessageDelayed(obtainMessage(
                                    MSG_GET_IN_PROGRESS_LANGUAGE_PACK_STATUS_UPDATES,
                                    lastStartId, 0), 1000);
                        }
                    } else {
                        stopSelf(startId);
                    }

                    break;
                }
                case MSG_PURGE_OLD_PACKS: {
                    // Stale packs are removed before stale metadata.
                    LanguagePackStore.removeStalePacks(context);
                    LanguagePackStore.removeStaleMetadata(context);
                    finishRequest(msg.arg1);
                    break;
                }
                case MSG_DELETE_LANGUAGE_PACK: {
                    final String langCode = (String) msg.obj;
                    if (langCode != null) {
                        LanguagePackStore.deletePack(context, langCode);

                        // The full-status message runs after this handler returns, so receivers
                        // get the ACTION_DELETE broadcast first and the refreshed status second.
                        requestFullStatus(lastStartId);

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(LanguagePackManagerService.EXTRA_KEY_ACTION, ACTION_DELETE);
                        intent.putExtra(LanguagePackManagerService.EXTRA_KEY_LANGUAGE_CODE, langCode);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                    finishRequest(msg.arg1);
                    break;
                }
                case MSG_DELETE_ALL_LANGUAGE_PACKS: {
                    final boolean isDeleteFromSdCard = (boolean) msg.obj;
                    LanguagePackStore.deleteAllPacks(context, isDeleteFromSdCard);
                    // After deleting, a full-status broadcast is queued so receivers see the
                    // emptied state.
                    requestFullStatus(lastStartId);
                    finishRequest(msg.arg1);
                    break;
                }
                case MSG_HOTFIX: {
                    final String langCode = (String) msg.obj;
                    // Empty codes skip the hotfix, but the request is still finished.
                    if (!TextUtils.isEmpty(langCode)) {
                        LanguagePackStore.applyHotfix(context, langCode);
                    }
                    finishRequest(msg.arg1);
                    break;
                }
            }
        }
    }

    /**
     * Carries the three download parameters from onStartCommand to the handler in a message's obj.
     */
    private static final class DownloadRequest {
        public String langCode;
        public boolean isWifiOnly;
        public boolean isUpdate;
    }
}
