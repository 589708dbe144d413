/*
 * Sets up process-wide services when the app starts: multidex, the image loader defaults, the
 * database logger and the Realm database. Services that need the user's agreement are kept
 * separate. onCreate starts the optional ones only when the stored preference is already on, and
 * initialize starts the full set once agreement is given. A lifecycle callback keeps the name of
 * the started activity in currentActivityName and clears it again when that activity stops.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.microsoft.androidhelperlibrary.utility.DBLogger;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline.LanguagePackManagerService;

import io.realm.t;
import io.realm.w;

public class CustomApplication extends MultiDexApplication {

    private final String logTag = "App";
    private static boolean initialized;
    /**
     * Holds the canonical class name of the last started activity, or null once that activity has
     * stopped.
     */
    private String currentActivityName;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs any code that may live in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, so a 4000x3000 image becomes 1000x750, a
        // sixteenth of the pixels.
        options.inSampleSize = 4;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Image loader display options
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.resetViewBeforeLoading(true);
        optionsBuilder.delayBeforeLoading(0);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        DisplayImageOptions.Builder configuredOptionsBuilder = optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
        configuredOptionsBuilder.decodingOptions(options);
        configuredOptionsBuilder.displayer(new SimpleBitmapDisplayer());
        // onCreate runs on the main thread, so this handler is bound to the main looper.
        configuredOptionsBuilder.handler(new Handler());
        DisplayImageOptions defaultOptions = configuredOptionsBuilder.build();
        // Image loader configuration; the builder fills every other part with its defaults
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
        configBuilder.defaultDisplayImageOptions(defaultOptions);
        ImageLoaderConfiguration config = configBuilder.build();
        // The singleton must be initialized here, before any screen loads an image through it.
        ImageLoader.getInstance().init(config);
        DBLogger.dbHelper = new DBLogger(getApplicationContext());
        DBLogger.deleteOldLogs();
        // Initialize RealmDB
        t.a(getApplicationContext());
        t.a(new w.a_2().a());
        CrashReportHelper.registerApplication(this);

        // Runs only when the stored preference is on; otherwise these services wait for
        // initialize.
        if (AppPrefs.isOptionalServicesEnabled(getBaseContext())) {
            initOptionalServices(getApplicationContext());
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleLogger());
    }

    /** Starts what waits for the user's agreement: analytics, crash reporting, the other services and the pack updates. */
    public static void initialize(CustomApplication application) {
        // Analytics starts first. The crash listener and the other services follow, and pack
        // updates are scheduled last.
        initAnalytics(application);
        CrashReportHelper.enableCrashReporting(application);
        initOptionalServices(application);
        initDeferredServices(application);
        LanguagePackManagerService.scheduleUpdates(application);
    }

    public static void initOptionalServices(Context ctx) {
    }

    public static void initAnalytics(Context ctx) {
        // The static flag lets initialize be called more than once while Analytics.init still runs
        // only once per process.
        if (!initialized) {
            com.app.analytics.events.Analytics.init(ctx);
            initialized = true;
        }
    }

    public static void initDeferredServices(Context ctx) {
    }

    private final class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            // Overwritten on each start, so when two activities start in turn it names the later
            // one.
            currentActivityName = activity.getClass().getCanonicalName();
        }

        @Override
        public final void onActivityResumed(Activity activity) {
        }

        @Override
        public final void onActivityPaused(Activity activity) {
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            // Cleared only if the stopping activity is the one recorded. If A starts, B starts and
            // then A stops, the name stays B's.
            if (currentActivityName != null && currentActivityName.equals(activity.getClass().getCanonicalName())) {
                currentActivityName = null;
            }
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
        }
    }
}
