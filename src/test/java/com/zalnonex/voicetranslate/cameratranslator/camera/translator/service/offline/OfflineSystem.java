/*
 * Drives the offline pack manager under Robolectric and does by hand what the Android system
 * would. It delivers services the app starts, resets WorkManager's startup singletons and
 * reinstalls its providers, and settles DownloadManager requests. waitFor is the pump that
 * openManager and tapPack rely on: each round it idles the main looper, then delivers pending
 * service starts, until a condition holds or 20 seconds pass. The services map and startId are
 * static state shared by every call; start clears the map, and startId is never reset.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.OfflinePackManagerActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.history.OfflineLanguageAdapter;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Opens the offline manager and taps its rows; and plays the system's part that Robolectric leaves out: installs the app's content providers, runs
 * the services the app starts, and does
 * DownloadManager's fetching (from the pack host stand-in into the request's destination, then
 * DOWNLOAD_COMPLETE).
 */
public final class OfflineSystem {
    /**
     * Service instances keyed by class name. Each is built on its first start and reused for later
     * starts, so repeated intents reach one object.
     */
    private static final Map<String, Service> services = new HashMap<>();
    /**
     * Source of the startId passed to onStartCommand. It keeps rising across calls and tests in
     * the same JVM.
     */
    private static int startId;

    /** Runs the main looper and the started services until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline 20 seconds ahead. Passing it fails the test through JUnit's fail.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling comes first so posted work runs, which may start services that the next line
            // then delivers in the same round.
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            // A short pause lets work on other threads progress between rounds.
            Thread.sleep(5);
        }
        // One last idle delivers whatever the final round posted, so callers see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each getNextStartedService call removes one recorded start intent, so the loop drains
        // the queue and stops on null.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Intents must name their component, since the service class is looked up and loaded
            // by that name.
            ComponentName component = intent.getComponent();
            Service service = services.get(component.getClassName());
            if (service == null) {
                service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class)).create().get();
                services.put(component.getClassName(), service);
            }
            // Each delivery gets a fresh startId, for example 1, 2, 3 for three starts, with flags
            // 0.
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /**
     * Installs the app's content providers as the system does at start (Robolectric does not),
     * which starts WorkManager; its singletons from an earlier test are dropped first.
     */
    public static void start() throws Exception {
        services.clear();
        // The resets come before setupContentProvider, which runs the initializers that would
        // otherwise find the earlier instances.
        setStatic(WorkManagerImpl.class, "sDelegatedInstance");
        setStatic(WorkManagerImpl.class, "sDefaultInstance");
        setStatic(AppInitializer.class, "sInstance");
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target means the field is static, and it is set to null.
        field.set(null, null);
    }

    /** Ends every running download: fetched into its destination, or failed. */
    public static int finishDownloads(boolean succeed) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        int finished = 0;
        // A Query with no filter lists every download the shadow holds, whatever its status.
        Cursor cursor = manager.query(new DownloadManager.Query());
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
            ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadow.getRequest(id));
            // Finished downloads are skipped, so a second call sends no second DOWNLOAD_COMPLETE
            // and the return value counts only downloads ended here.
            if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL || request.getStatus() == DownloadManager.STATUS_FAILED) {
                continue;
            }
            if (succeed) {
                long size = 0;
                // Copies the body byte by byte from the request's URL to its destination path
                // while counting. A 3-byte body gives 3 for both total and bytes so far. An IO
                // error propagates before the status is set.
                try (InputStream in = new URL(request.getUri().toString()).openStream();
                     OutputStream out = new FileOutputStream(new File(request.getDestination().getPath()))) {
                    for (int b; (b = in.read()) != -1; size++) {
                        out.write(b);
                    }
                }
                request.setTotalSize(size);
                request.setBytesSoFar(size);
            }
            // On failure no file is written and the sizes are left as they were.
            request.setStatus(succeed ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
            // The app learns of the end only through this broadcast, keyed by the download id.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            finished++;
        }
        cursor.close();
        return finished;
    }

    /** Opens the offline manager and waits until it lists the language. */
    static OfflinePackManagerActivity openManager(String langCode) throws Exception {
        OfflinePackManagerActivity manager = Robolectric.buildActivity(OfflinePackManagerActivity.class).setup().get();
        // Waits instead of checking once, because the list may fill only after looper or service
        // work.
        waitFor(() -> adapter(manager).packStates.containsKey(langCode));
        return manager;
    }

    static OfflineLanguageAdapter adapter(OfflinePackManagerActivity manager) {
        return (OfflineLanguageAdapter) ((RecyclerView) manager.findViewById(R.id.rv_offline_languages)).getAdapter();
    }

    /** Taps the language's row and gives the pack dialog it opens. */
    static DialogFragment tapPack(OfflinePackManagerActivity manager, String langCode) throws Exception {
        // Remembers the fragment now under the tag, so the wait below ends on a new dialog and not
        // on one already attached.
        Object shown = manager.getFragmentManager().findFragmentByTag("TAG_DIALOG_FRAGMENT_LANGUAGE_PACK_ACTION");
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.rv_offline_languages);
        // Measuring and laying out creates the view holders that findViewHolderForAdapterPosition
        // returns. The 1000 by 3000 bounds decide which rows get one.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        for (int i = 0; i < adapter(manager).items.size(); i++) {
            if (adapter(manager).items.get(i).key.equals(langCode)) {
                // Every row whose key matches is clicked.
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        waitFor(() -> manager.getFragmentManager().findFragmentByTag("TAG_DIALOG_FRAGMENT_LANGUAGE_PACK_ACTION") != shown);
        return (DialogFragment) manager.getFragmentManager().findFragmentByTag("TAG_DIALOG_FRAGMENT_LANGUAGE_PACK_ACTION");
    }

    /**
     * Expects a support AlertDialog that is already showing, and clicks its positive button.
     */
    static void confirm(DialogFragment dialog) {
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Counts downloads of every status, finished ones included, because the query has no filter.
     */
    static int runningDownloads() {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query());
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
