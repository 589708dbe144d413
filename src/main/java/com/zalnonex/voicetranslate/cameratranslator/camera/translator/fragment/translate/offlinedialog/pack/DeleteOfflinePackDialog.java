/*
 * Confirms deleting an installed offline language pack and shows its name and size in megabytes.
 * The factory tries three size sources in turn and records each attempt in an analytics map, which
 * is logged only if every source fails. The positive button reports the language code, which
 * handleAction turns into a queued delete and a toast.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.app.analytics.events.Analytics;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.engine.LocalPack;

import java.util.HashMap;
import java.util.Map;

public class DeleteOfflinePackDialog extends OfflinePackDialog {

    public static DeleteOfflinePackDialog createDeleteOfflinePackDialog(String langCode, Context context) {
        DeleteOfflinePackDialog dialogFragment = new DeleteOfflinePackDialog();

        Map<String, String> dialogOpenAnalytics = new HashMap<String, String>();
        dialogOpenAnalytics.put("Lang", langCode);
        dialogOpenAnalytics.put("type", "OfflineDeleteFrag");

        Bundle arguments = new Bundle();
        Long size;

        AppPrefs.refreshOfflineSettings(context);
        LocalPack pack = LanguagePackStore.getLocalPack(context, langCode);
        size = pack.getSizeMb();
        // Records the first lookup, for example "langPackMgr 0 <type>" when the local pack reports
        // zero megabytes.
        final String m = "langPackMgr " + size + " " + pack.type;
        dialogOpenAnalytics.put("param1", m);

        // A null or zero size counts as unknown; the null test comes first, so the unboxing in 0
        // == size cannot throw. Example: 0 here and 45 from AppPrefs ends the chain with param2
        // "phoneAppPref 45", and the dialog shows 45.
        if ((size == null) || (0 == size)) {
            // Try via AppPrefs next
            size = AppPrefs.getPackSize(langCode, context);
            final String ms = "phoneAppPref " + size;
            dialogOpenAnalytics.put("param2", ms);

            if ((size == null) || (0 == size)) {
                size = LanguagePackStore.getTotalSizeMb(context, langCode);
                final String mss = "langPackMgr " + size;
                dialogOpenAnalytics.put("param3", mss);
            }
            if ((size == null) || (0 == size)) {
                // No size found anywhere: report it and still show the dialog with a size of 0
                Analytics.logEvent("OfflineCannotFindPack", dialogOpenAnalytics);
                size = (long) 0;
            }
        }

        Map<String, String> namesOfLanguages = CompactLanguageMaps.getAllLanguageNames(context);

        arguments.putString("ARG_KEY_LANG_CODE", langCode);
        // size is never null here, so toString cannot throw; the message takes the language's
        // display name and the size as its two format arguments.
        arguments.putString("ARG_KEY_TEXT_CONTENT", context
                .getString(R.string.msg_dialog_fragment_offline_delete,
                        namesOfLanguages.get(langCode), size.toString()));
        arguments.putInt("ARG_KEY_POSITIVE_BUTTON_TEXT_RES_ID", R.string.button_yes);
        arguments.putInt("ARG_KEY_NEGATIVE_BUTTON_TEXT_RES_ID", R.string.button_no);

        dialogFragment.setArguments(arguments);
        dialogFragment.setCancelable(false);
        return dialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int item) {
        if (item == DialogInterface.BUTTON_POSITIVE && listener != null) {
            // Passes the language code restored by the base onCreate; No sends nothing.
            listener.onAction(getClass().getCanonicalName(),
                    "com.microsoft.translator.fragment.dialog.AbstractErrorDialogFragment.ACTION_POSITIVE", langCode);
        }
    }

    @Override
    public final void onOptionChanged(boolean isChecked) {
    }
}
