/*
 * Clears unpinned history once the user confirms in the settings dialog. It dismisses the dialog,
 * removes unpinned phrases and unpinned OCR history, and logs an analytics event. When a node id
 * is stored, it pushes the result to the watch, then shows a toast. SettingsFragment creates it
 * with the current activity, and every step uses that activity as its context.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.microsoft.androidhelperlibrary.utility.DBLogger;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.TranslationHistoryStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.AppSettings;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.HistoryRepository;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.wear.LiTranslateSession;

final class ClearHistoryListener implements DialogInterface.OnClickListener {
    private final SettingsFragment fragment;
    private final Activity activity;

    ClearHistoryListener(SettingsFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        DBLogger.d(SettingsFragment.TAG, "clear translation history confirmation dialog shown");

        // Both stores drop only unpinned entries, so pinned phrases and pinned OCR results survive
        // the clear.
        HistoryRepository.removeUnpinnedPhrases(activity);
        TranslationHistoryStore.clearUnpinnedOcrHistory(activity);

        com.app.analytics.events.Analytics.logEvent("SettingsClearAllHistory");

        // The watch gets the cleared history only when a node id is recorded.
        if (AppSettings.getNodeId(activity) != null) {
            LiTranslateSession.sendHistory(activity);
        }
        Toast.makeText(activity, activity.getString(R.string.msg_history_cleared), Toast.LENGTH_SHORT).show();
    }
}
