package com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * DownloadManager's word that a download ended, successful or not; the packs' work takes it on.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 when the broadcast carries no download id; it is handed on unchanged.
        LanguagePackManagerService.enqueueDownloadComplete(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
    }
}
