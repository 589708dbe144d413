/*
 * Holds one DownloadManager download's id and its details, and can cancel that download.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine;

import android.app.DownloadManager;
import android.content.Context;

public final class DownloadRequest {
    public long downloadId; // DownloadManager's id for this request
    public String url;
    public int status;
    public int reason;
    public String title;
    public String description;
    public String fileName;

    /**
     * DownloadManager.remove cancels the download and deletes any partial or finished file. If the
     * service is unavailable, nothing happens.
     */
    public final void cancelDownload(Context context) {
        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (mgr != null) {
            mgr.remove(this.downloadId);
        }
    }
}
