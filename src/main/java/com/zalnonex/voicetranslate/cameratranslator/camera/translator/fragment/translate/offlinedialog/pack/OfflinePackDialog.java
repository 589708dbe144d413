/*
 * Shared base for the offline language pack dialogs, plus the static dispatcher that acts on their
 * results. Subclass factories store a language code in the arguments, onCreate restores it into
 * langCode, and each subclass's onClick sends its canonical class name, an action string and data
 * to the listener. handleAction takes those three values with an activity and queues downloads or
 * deletes with LanguagePackManagerService, shows toasts, or opens other screens.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.widget.Toast;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.microsoft.androidhelperlibrary.utility.NetworkUtil;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.OfflinePackManagerActivity;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.BaseOptionDialogFragment;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.ErrorDialogFragment;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline.LanguagePackManagerService;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class to use within this sub-package
 */
public abstract class OfflinePackDialog extends BaseOptionDialogFragment
        implements DialogInterface.OnClickListener {

    /**
     * Null when the arguments carry no language code; it is set in onCreate, so read it only after
     * that.
     */
    protected String langCode;

    // Dispatches a dialog result according to the dialog class and the action
    public static void handleAction(String dialogId, String action, Object data, Activity activity) {
        // Matching is by exact canonical class name and action string. dialogId and action must be
        // non-null, because equals and a string switch throw on null, and an unknown pair does
        // nothing.
        if (dialogId.equals(DownloadPackDialog.class.getCanonicalName())) {
            switch (action) {
                case "com.microsoft.translator.fragment.dialog.AbstractErrorDialogFragment.ACTION_POSITIVE": {
                    // Unchecked cast: data must be the Pair built by DownloadPackDialog, or a
                    // ClassCastException follows; a null Boolean inside it would fail on unboxing.
                    Pair<String, Boolean> langCodeAndWiFiMode = (Pair<String, Boolean>) data;
                    boolean isWiFiMode = langCodeAndWiFiMode.second;
                    // The download is queued before connectivity is checked; the toast only says
                    // whether it can start now or waits for a network.
                    LanguagePackManagerService.enqueueDownload(langCodeAndWiFiMode.first, isWiFiMode);
                    if (isWiFiMode) {
                        // The second argument is the same Wi-Fi flag used for the download.
                        if (NetworkUtil.isConnected(activity, true)) {
                            Toast.makeText(activity, activity.getString(R.string.msg_download_in_progress),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.msg_download_pending_for_wifi),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (NetworkUtil.isConnected(activity, false)) {
                            Toast.makeText(activity, activity.getString(R.string.msg_download_in_progress),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity,
                                    activity.getString(R.string.msg_download_pending_for_internet),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
            }
        } else if (dialogId.equals(CancelOfflineDialog.class.getCanonicalName())) {
            switch (action) {
                case "com.microsoft.translator.fragment.dialog.AbstractErrorDialogFragment.ACTION_POSITIVE": {
                    // Cancelling an installation is handled as a delete of the same language code,
                    // with no toast.
                    String langCode = (String) data;
                    LanguagePackManagerService.enqueueDelete(langCode);
                    break;
                }
            }
        } else if (dialogId.equals(DeleteOfflinePackDialog.class.getCanonicalName())) {
            switch (action) {
                case "com.microsoft.translator.fragment.dialog.AbstractErrorDialogFragment.ACTION_POSITIVE": {
                    String langCode = (String) data;
                    LanguagePackManagerService.enqueueDelete(langCode);
                    Toast.makeText(activity, activity.getString(R.string.msg_offline_is_removed),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        } else if (dialogId.equals(NoStorageDialog.class.getCanonicalName())) {
            switch (action) {
                case "com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.AbstractErrorDialogFragment.ACTION_NEUTRAL":
                    // Opens the system internal storage settings so the user can free space; no
                    // data is read.
                    activity.startActivityForResult(
                            new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS), 0);
                    break;
            }
        } else if (dialogId.equals(ErrorDialogFragment.class.getCanonicalName())) {
            switch (action) {
                case "GO_TO_OFFLINE_MANAGER":
                    activity.startActivity(new Intent(activity, OfflinePackManagerActivity.class));
                    break;
                case "DOWNLOAD_PACKS":
                    // A null list is skipped; every listed language is queued as a Wi-Fi-only
                    // download, the same default the download dialog uses.
                    List<String> languages = (ArrayList<String>) data;
                    if(languages != null) {
                        for (String lang : languages) {
                            LanguagePackManagerService.enqueueDownload(lang, true);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that override onCreate must call super first, as NoStorageDialog does, or
        // langCode stays null; the factories here always set arguments, so getArguments is
        // non-null for their dialogs.
        langCode = getArguments().getString("ARG_KEY_LANG_CODE");
    }
}
