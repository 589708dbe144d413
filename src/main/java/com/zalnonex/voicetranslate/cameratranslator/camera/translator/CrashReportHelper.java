package com.zalnonex.voicetranslate.cameratranslator.camera.translator;

import android.app.Application;
import android.content.Context;

import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.microsoft.androidhelperlibrary.utility.FileUtil;
import com.microsoft.appcenter.crashes.Crashes;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.SettingsFragment;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

public class CrashReportHelper {

    private static final String logTag = "";
    private static SimpleDateFormat fileNameFormat;
    private static String fileNameFormatPattern = "";

    public static void registerApplication(Application ctx) {
    }

    public static void enableCrashReporting(final Context ctx) {
        Crashes.a(new com.microsoft.appcenter.crashes.a_2() {

            @Override
            public final boolean a(com.microsoft.appcenter.crashes.b.a_2 report) {
                if (AppPrefs.isCrashReportPending(ctx)) {
                    return true;
                }
                if (AppPrefs.isCrashReportingEnabled(ctx) || AppPrefs.isCrashReportPending(ctx)) {
                    return super.a(report);
                }
                return false;
            }

            @Override
            public final boolean a() {
                new StringBuilder("crashCount: ").append(AppPrefs.getCrashCount(ctx));
                return AppPrefs.isCrashReportingEnabled(ctx);
            }

            @Override
            public final Iterable<com.microsoft.appcenter.crashes.a.a.b_2> b() {
                if (AppPrefs.isCrashReportPending(ctx)) {
                    String filename = "";
                    try {
                        if (fileNameFormat == null) {
                            fileNameFormat = new SimpleDateFormat(fileNameFormatPattern, Locale.US);
                            fileNameFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        }
                        filename = filename + fileNameFormat.format(System.currentTimeMillis()) + ".txt";
                    } catch (Exception e) {
                        new StringBuilder("Error creating filename: ").append(e.getMessage());
                    }
                    try {
                        String logText = new StringBuilder(SettingsFragment.buildDebugInfo(ctx))
                                .append(DBLogger.getLogs("\r\n", 500)).toString();
                        logText += "\nQUICKSAND ERROR DETAILS\n" + FileUtil.readFileToString(FileUtil.getQuicksandErrorFilePath(ctx));
                        logText += "\nQUICKSAND LOGS\n" + FileUtil.readFileToString(FileUtil.getQuicksandLogFilePath(ctx));
                        return Collections.singletonList(com.microsoft.appcenter.crashes.a.a.b_2.a(logText, filename));
                    } catch (Exception e) {
                        new StringBuilder("Error attaching logfile ").append(e.getMessage());
                        e.printStackTrace();
                    }

                }
                return null;
            }

            @Override
            public final void c() {
                AppPrefs.markCrashReportSent(ctx);
                new StringBuilder("onSendingSucceeded() crashCount: ").append(AppPrefs.getCrashCount(ctx));
            }

            @Override
            public final void b(com.microsoft.appcenter.crashes.b.a_2 report) {
                new StringBuilder("onBeforeSending() crashCount: ").append(AppPrefs.getCrashCount(ctx));
                super.b(report);
            }
        });
    }
}
