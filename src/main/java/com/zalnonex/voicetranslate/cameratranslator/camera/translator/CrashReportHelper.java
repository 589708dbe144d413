/*
 * Connects App Center crash reporting to flags stored in AppPrefs. enableCrashReporting installs
 * one listener whose callbacks read AppPrefs each time they run, so a changed flag affects the
 * next report without reinstalling the listener. A pending crash report is always processed and
 * gets a text attachment built from debug info and logs. Other reports are processed only while
 * reporting is enabled. A successful send is recorded through AppPrefs.markCrashReportSent.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator;

import android.app.Application;
import android.content.Context;

import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.microsoft.androidhelperlibrary.utility.FileUtil;
import com.microsoft.appcenter.crashes.AbstractCrashesListener;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog;
import com.microsoft.appcenter.crashes.model.ErrorReport;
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
        Crashes.setListener(new AbstractCrashesListener() {

            @Override
            public final boolean shouldProcess(ErrorReport report) {
                if (AppPrefs.isCrashReportPending(ctx)) {
                    return true;
                }
                if (AppPrefs.isCrashReportingEnabled(ctx) || AppPrefs.isCrashReportPending(ctx)) {
                    return super.shouldProcess(report);
                }
                return false;
            }

            @Override
            public final boolean shouldAwaitUserConfirmation() {
                // While reporting is enabled, reports wait for the user to confirm before they are
                // sent.
                return AppPrefs.isCrashReportingEnabled(ctx);
            }

            @Override
            public final Iterable<ErrorAttachmentLog> getErrorAttachments(ErrorReport report) {
                if (AppPrefs.isCrashReportPending(ctx)) {
                    String filename = "";
                    try {
                        // The formatter is created once and cached in the static field. It is
                        // fixed to UTC, so names do not depend on the device's time zone.
                        if (fileNameFormat == null) {
                            fileNameFormat = new SimpleDateFormat(fileNameFormatPattern, Locale.US);
                            fileNameFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        }
                        // If formatting throws, the name keeps its initial value and the
                        // attachment is still built.
                        filename = filename + fileNameFormat.format(System.currentTimeMillis()) + ".txt";
                    } catch (Exception e) {
                    }
                    try {
                        // Any failure while reading the logs or files drops the attachment
                        // entirely, and the method returns null.
                        String logText = new StringBuilder(SettingsFragment.buildDebugInfo(ctx))
                                .append(DBLogger.getLogs("\r\n", 500)).toString();
                        logText += "\nQUICKSAND ERROR DETAILS\n" + FileUtil.readFileToString(FileUtil.getQuicksandErrorFilePath(ctx));
                        logText += "\nQUICKSAND LOGS\n" + FileUtil.readFileToString(FileUtil.getQuicksandLogFilePath(ctx));
                        return Collections.singletonList(ErrorAttachmentLog.attachmentWithText(logText, filename));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Null means no attachment, which is the result for every report that is not
                // pending.
                return null;
            }

            @Override
            public final void onSendingSucceeded(ErrorReport report) {
                // Called only after a successful send, so a failed send never reaches
                // markCrashReportSent.
                AppPrefs.markCrashReportSent(ctx);
            }

            @Override
            public final void onBeforeSending(ErrorReport report) {
                super.onBeforeSending(report);
            }
        });
    }
}
