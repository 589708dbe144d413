/*
 * Shows the language list for one side of a translation and manages offline language packs from
 * the same screen. onCreate builds the code-to-name map, seeds the adapter with the stored pack
 * statuses and attaches it to the list. Between onStart and onStop a local broadcast receiver
 * replaces those statuses with each full status map the pack service sends after requestStatus.
 * The PhraseActionListener methods each open one pack dialog under a shared fragment tag, so a new
 * dialog replaces the one already shown.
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
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.history.LanguageListAdapter;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline.LanguagePackManagerService;

import java.util.HashMap;
import java.util.Map;

/**
 * Language picker. Extras: LANG_LIST_TYPE (the list's mode, which also keys its recents),
 * SHOW_DETECT_LANG (offer automatic detection) and REQUEST_IS_FROM_LANGUAGE (picks the title).
 * The chosen code comes back as SELECTED_LANG_CODE ("DETECT_LANGUAGE" for detection); the rows
 * also start, cancel and delete offline packs.
 */
public class PickLanguageActivity extends AppCompatActivity implements PhraseActionListener, ActionCallback {
    /**
     * Created once in onCreate; the receiver updates its statuses in place rather than replacing
     * it.
     */
    private LanguageListAdapter adapter;
    /**
     * Non-null only between onStart and onStop; a fresh instance is made on each start.
     */
    private PackStatusReceiver packStatusReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_language);
        Intent intent = getIntent();
        setTitle(intent.getBooleanExtra("REQUEST_IS_FROM_LANGUAGE", false)
                ? R.string.cd_pick_language_from : R.string.cd_pick_language_to);
        // Copied into a new HashMap so the detection entry added below goes only into this
        // screen's own map.
        Map<String, String> languageNames = new HashMap<>(CompactLanguageMaps.getTranslationLanguages(this));
        if (intent.getBooleanExtra("SHOW_DETECT_LANG", false)) {
            languageNames.put("DETECT_LANGUAGE", getString(R.string.detect_language));
        }
        // If LANG_LIST_TYPE is absent, the adapter gets null for it.
        adapter = new LanguageListAdapter(languageNames, this, this, intent.getStringExtra("LANG_LIST_TYPE"));
        // Stored statuses fill the rows at once, before the service answers the request made in
        // onStart.
        adapter.setPackStatuses(LanguagePackStore.getPackStatuses(this));
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_languages);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        packStatusReceiver = new PackStatusReceiver();
        // The filter is the generic ACTION_SEND, so the receiver checks the action extra itself to
        // pick out the pack service's status broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(packStatusReceiver, new IntentFilter(Intent.ACTION_SEND));
        // The answer arrives through the receiver registered just above, so registration has to
        // come first or the reply could be missed.
        LanguagePackManagerService.requestStatus(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistered here so the receiver never touches the adapter while the activity is
        // stopped.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(packStatusReceiver);
        packStatusReceiver = null;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the screen leaves with the move-out-down animation instead
        // of the default transition.
        overridePendingTransition(R.anim.no_change, R.anim.screen_move_out_down);
    }

    @Override
    public void onAction(String type, String action, Object data) {
        // Dialog buttons report back here; OfflinePackDialog decides what each type and action
        // pair does with this activity.
        OfflinePackDialog.handleAction(type, action, data, this);
    }

    @Override
    public void onDownloadPack(String langId) {
        showPackDialog(DownloadPackDialog.createDownloadPackDialog(langId, this));
    }

    @Override
    public void onDeletePack(String langId) {
        showPackDialog(DeleteOfflinePackDialog.createDeleteOfflinePackDialog(langId, this));
    }

    @Override
    public void onPackInProgress(String langId, boolean isInstalling) {
        // An installing pack gets a dialog of its own; any other in-progress state offers to
        // cancel the download.
        if (isInstalling) {
            showPackDialog(InstallingPackDialog.createInstallingPackDialog(langId, this));
        } else {
            showPackDialog(CancelOfflineDialog.createCancelOfflineDialog(langId, this));
        }
    }

    @Override
    public void onNoStorage(String langId) {
        showPackDialog(NoStorageDialog.createNoStorageDialog(langId, this));
    }

    @Override
    public void onStorageNotFound(String langId) {
        showPackDialog(SdCardNotFoundDialog.createSdCardNotFoundDialog(langId, this));
    }

    private void showPackDialog(OfflinePackDialog dialog) {
        FragmentManager manager = getFragmentManager();
        // At most one pack dialog lives under this tag, so an earlier one is removed before the
        // new one is shown.
        Fragment prev = manager.findFragmentByTag("TAG_DIALOG_FRAGMENT_LANGUAGE_PACK_ACTION");
        if (prev != null) {
            manager.beginTransaction().remove(prev).commit();
        }
        // A finishing activity shows nothing new, though the earlier dialog is still removed.
        if (!isFinishing()) {
            dialog.show(manager, "TAG_DIALOG_FRAGMENT_LANGUAGE_PACK_ACTION");
        }
    }

    /** Rebuilds the rows from each full pack status map the pack service sends (action 1). */
    private final class PackStatusReceiver extends BroadcastReceiver {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing action extra reads as -1 and is ignored, as is every action other than 1.
            if (intent.getIntExtra("com.zalnonex.voicetranslate.cameratranslator.camera.translator.service.offline.LanguagePackManagerService.EXTRA_KEY_ACTION", -1) == 1) {
                Map<String, LanguagePackStore.LanguagePackStatus> statuses =
                        (Map<String, LanguagePackStore.LanguagePackStatus>) intent.getSerializableExtra("EXTRA_KEY_FULL_STATUS_MAP");
                // A null map leaves the current statuses as they are; otherwise the whole list is
                // rebound, since any row's status may have changed.
                if (statuses != null) {
                    adapter.setPackStatuses(statuses);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
