/*
 * Lists every offline language pack, with its state, and lets the user download, cancel or delete
 * packs. While the activity is started, it listens for local broadcasts from
 * LanguagePackManagerService and asks the service for a full status and ongoing updates.
 * Full-status broadcasts replace the adapter's items, and progress broadcasts patch matching
 * entries. Adapter taps arrive through the PhraseActionListener callbacks, and each one opens one
 * pack dialog. The dialogs' choices return through onAction to OfflinePackDialog.handleAction.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.callback.PhraseActionListener;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.callback.ActionCallback;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.CancelOfflineDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.DeleteOfflinePackDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.DownloadPackDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.InstallingPackDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.NoStorageDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.OfflinePackDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack.SdCardNotFoundDialog;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.history.OfflineLanguageAdapter;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline.LanguagePackManagerService;

import java.util.Map;

/**
 * The offline language manager: the packs installed and the ones to download, with the progress of
 * each download. A tap on a pack downloads, cancels or deletes it through the pack dialogs.
 */
public class OfflinePackManagerActivity extends AppCompatActivity implements PhraseActionListener, ActionCallback {
    /**
     * The adapter is set in onCreate before the receiver is registered in onStart, so the receiver
     * always finds it.
     */
    private OfflineLanguageAdapter adapter;

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing action extra defaults to -1, which matches no case, so the broadcast is
            // ignored.
            switch (intent.getIntExtra(LanguagePackManagerService.EXTRA_KEY_ACTION, -1)) {
                case LanguagePackManagerService.ACTION_GET_FULL_STATUS:
                    // A full-status broadcast replaces the adapter's whole map of pack states.
                    adapter.updateItems((Map<String, LanguagePackStore.LanguagePackStatus>)
                            intent.getSerializableExtra(LanguagePackManagerService.EXTRA_KEY_FULL_STATUS_MAP));
                    adapter.notifyDataSetChanged();
                    break;
                case LanguagePackManagerService.ACTION_GET_PROGRESS_UPDATE:
                    Map<String, Integer> progress = (Map<String, Integer>)
                            intent.getSerializableExtra(LanguagePackManagerService.EXTRA_KEY_PROGRESS_STATUS_MAP);
                    // Progress entries for packs missing from packStates are skipped. Known packs
                    // are marked in progress with the reported value.
                    for (Map.Entry<String, Integer> pack : progress.entrySet()) {
                        LanguagePackStore.LanguagePackStatus status = adapter.packStates.get(pack.getKey());
                        if (status != null) {
                            status.inProgress = true;
                            status.progress = pack.getValue();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case LanguagePackManagerService.ACTION_DOWNLOAD_FAILED:
                // After a failed download or a deletion, a fresh full status is requested, so the
                // list reflects the change in the next broadcast.
                case LanguagePackManagerService.ACTION_DELETE:
                    LanguagePackManagerService.requestStatus(OfflinePackManagerActivity.this);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_pack_manager);
        setTitle(R.string.title_activity_offline_pack_manager);
        // The list is built from every language name, not just installed packs, so packs that can
        // be downloaded appear too.
        adapter = new OfflineLanguageAdapter(CompactLanguageMaps.getAllLanguageNames(this), this);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_offline_languages);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The service's broadcasts carry Intent.ACTION_SEND as their action, and local broadcasts
        // stay within the app.
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter(Intent.ACTION_SEND));
        // The receiver is registered before status and updates are requested, so a prompt reply is
        // not missed.
        LanguagePackManagerService.requestStatus(this);
        LanguagePackManagerService.requestUpdates(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
        // The receiver is unregistered before resetStatus, so no broadcast arrives after the
        // service's status is reset.
        LanguagePackManagerService.resetStatus();
    }

    @Override
    public void onAction(String type, String action, Object data) {
        // Each dialog choice is handed to OfflinePackDialog.handleAction with this activity as the
        // context.
        OfflinePackDialog.handleAction(type, action, data, this);
    }

    @Override
    public void onDownloadPack(String langCode) {
        showPackDialog(DownloadPackDialog.createDownloadPackDialog(langCode, this));
    }

    @Override
    public void onDeletePack(String langCode) {
        showPackDialog(DeleteOfflinePackDialog.createDeleteOfflinePackDialog(langCode, this));
    }

    @Override
    public void onPackInProgress(String langCode, boolean isInstalling) {
        // While a pack is installing, the installing dialog is shown. Otherwise a download in
        // progress offers to cancel.
        showPackDialog(isInstalling ? InstallingPackDialog.createInstallingPackDialog(langCode, this)
                : CancelOfflineDialog.createCancelOfflineDialog(langCode, this));
    }

    @Override
    public void onNoStorage(String langCode) {
        showPackDialog(NoStorageDialog.createNoStorageDialog(langCode, this));
    }

    @Override
    public void onStorageNotFound(String langCode) {
        showPackDialog(SdCardNotFoundDialog.createSdCardNotFoundDialog(langCode, this));
    }

    /**
     * Only one pack dialog is shown at a time. Any dialog under the shared tag is removed before
     * the new one is shown under that tag.
     */
    private void showPackDialog(OfflinePackDialog dialog) {
        FragmentManager manager = getFragmentManager();
        Fragment shown = manager.findFragmentByTag("TAG_DIALOG_FRAGMENT_LANGUAGE_PACK_ACTION");
        if (shown != null) {
            manager.beginTransaction().remove(shown).commit();
        }
        dialog.show(manager, "TAG_DIALOG_FRAGMENT_LANGUAGE_PACK_ACTION");
    }
}
