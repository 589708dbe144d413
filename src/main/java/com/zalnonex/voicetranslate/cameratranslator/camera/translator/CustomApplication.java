package com.zalnonex.voicetranslate.cameratranslator.camera.translator;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.c.a.b.c_2;
import com.c.a.b.d_2;
import com.c.a.b.e_2;
import com.c.a.c.d$1;
import com.c.a.translate.a.d;
import com.microsoft.androidhelperlibrary.utility.DBLogger;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;

import io.realm.t;
import io.realm.w;

public class CustomApplication extends android.support.d.b_2 {

    private final String logTag = "App";
    private static boolean initialized;
    private String currentActivityName;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Image loader display options
        c_2.a_2 optionsBuilder = new c_2.a_2();
        optionsBuilder.g = true;
        optionsBuilder.l = 0;
        optionsBuilder.h = true;
        optionsBuilder.i = true;
        optionsBuilder.j = d.IN_SAMPLE_POWER_OF_2;
        c_2.a_2 configuredOptionsBuilder = optionsBuilder.a(Bitmap.Config.ARGB_8888);
        configuredOptionsBuilder.k = options;
        configuredOptionsBuilder.q = new com.c.a.translate.c.b_2();
        configuredOptionsBuilder.r = new Handler();
        c_2 defaultOptions = configuredOptionsBuilder.a();
        // Image loader configuration
        e_2.a_2 configBuilder = new e_2.a_2(this);
        configBuilder.s = defaultOptions;
        if (configBuilder.c == null) {
            configBuilder.c = com.c.a.b.a_2.a(configBuilder.g_3, configBuilder.h, configBuilder.j);
        } else {
            configBuilder.e = true;
        }
        if (configBuilder.d == null) {
            configBuilder.d = com.c.a.b.a_2.a(configBuilder.g_3, configBuilder.h, configBuilder.j);
        } else {
            configBuilder.f = true;
        }
        if (configBuilder.o == null) {
            if (configBuilder.p == null) {
                configBuilder.p = new com.c.a.a.a.b.b_2();
            }
            configBuilder.o = com.c.a.b.a_2.a(configBuilder.b, configBuilder.p, configBuilder.l, configBuilder.m);
        }
        if (configBuilder.n == null) {
            Context builderContext = configBuilder.b;
            int memoryCacheSize = configBuilder.k;
            if (memoryCacheSize == 0) {
                // An eighth of the memory class, the large one when the app requests a large heap
                ActivityManager activityManager = (ActivityManager) builderContext.getSystemService("activity");
                int memoryClass = activityManager.getMemoryClass();
                boolean largeHeap = Build.VERSION.SDK_INT >= 11
                        && (builderContext.getApplicationInfo().flags & 0x100000) != 0;
                memoryCacheSize = (largeHeap ? activityManager.getLargeMemoryClass() : memoryClass) * 1048576 / 8;
            }
            configBuilder.n = new com.c.a.a.translate.a.b_2(memoryCacheSize);
        }
        if (configBuilder.i) {
            configBuilder.n = new com.c.a.a.translate.a.a_2(configBuilder.n, new d$1());
        }
        if (configBuilder.q == null) {
            Context builderContext = configBuilder.b;
            configBuilder.q = new com.c.a.b.d.a_2(builderContext);
        }
        if (configBuilder.r == null) {
            boolean builderFlag = configBuilder.t;
            configBuilder.r = new com.c.a.translate.b.a_2(builderFlag);
        }
        if (configBuilder.s == null) {
            configBuilder.s = new c_2.a_2().a();
        }
        e_2 config = new e_2(configBuilder, (byte) 0);
        d_2.a().a(config);
        DBLogger.dbHelper = new DBLogger(getApplicationContext());
        DBLogger.deleteOldLogs();
        // Initialize RealmDB
        t.a(getApplicationContext());
        t.a(new w.a_2().a());
        CrashReportHelper.registerApplication(this);

        if (AppPrefs.isOptionalServicesEnabled(getBaseContext())) {
            initOptionalServices(getApplicationContext());
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleLogger());
    }

    public static void initOptionalServices(Context ctx) {
    }

    public static void initAnalytics(Context ctx) {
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
            new StringBuilder("Created: ").append(activity.getClass().getCanonicalName());
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            new StringBuilder("Started: ").append(activity.getClass().getCanonicalName());
            currentActivityName = activity.getClass().getCanonicalName();
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            new StringBuilder("Resumed: ").append(activity.getClass().getCanonicalName());
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            new StringBuilder("Paused: ").append(activity.getClass().getCanonicalName());
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            new StringBuilder("Stopped: ").append(activity.getClass().getCanonicalName());
            if (currentActivityName != null && currentActivityName.equals(activity.getClass().getCanonicalName())) {
                currentActivityName = null;
            }
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            new StringBuilder("SaveInstanceState: ").append(activity.getClass().getCanonicalName());
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            new StringBuilder("Destroyed: ").append(activity.getClass().getCanonicalName());
        }
    }
}
