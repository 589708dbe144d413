/*
 * Tells the user that there is not enough storage for a language pack, and offers a neutral button
 * that leads to the storage settings. The factory fills the message with the language name and
 * pack size. onClick reports only the neutral button, and handleAction answers it by opening the
 * internal storage settings screen.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;

import java.util.Map;

/**
 * Offer user to go to internal storage settings and manually clear up space
 */
public class NoStorageDialog extends OfflinePackDialog {

    public static NoStorageDialog createNoStorageDialog(String toDownload, Context context) {
        NoStorageDialog dialogFragment = new NoStorageDialog();
        Bundle arguments = new Bundle();

        Map<String, String> namesOfLanguages =
                CompactLanguageMaps.getAllLanguageNames(context);
        // An unknown total size falls back to 230, so the message always has a number; a known
        // size is shown as returned.
        Long sizeMb = LanguagePackStore.getTotalSizeMb(context, toDownload);
        if (sizeMb == null) {
            sizeMb = 230L;
        }

        arguments.putString("ARG_KEY_LANG_CODE", toDownload);
        arguments.putString("ARG_KEY_TITLE",
                context.getString(R.string.title_dialog_fragment_offline_no_storage));
        arguments.putString("ARG_KEY_TEXT_CONTENT", context
                .getString(R.string.msg_dialog_fragment_offline_not_storage,
                        namesOfLanguages.get(toDownload), sizeMb.toString()));
        // OK is the negative button, which onClick ignores.
        arguments.putInt("ARG_KEY_NEGATIVE_BUTTON_TEXT_RES_ID", R.string.button_ok);
        arguments.putInt("ARG_KEY_NEUTRAL_BUTTON_TEXT_RES_ID",
                R.string.positive_button_dialog_fragment_offline_not_storage);

        dialogFragment.setArguments(arguments);
        dialogFragment.setCancelable(false);
        return dialogFragment;
    }

    /**
     * Only defers to the base, which restores langCode from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int item) {
        // Data is null; the receiver needs only this class's name and the neutral action.
        if (item == DialogInterface.BUTTON_NEUTRAL && listener != null) {
            listener.onAction(getClass().getCanonicalName(),
                    "com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.AbstractErrorDialogFragment.ACTION_NEUTRAL",
                    null);
        }
    }

    @Override
    public final void onOptionChanged(boolean isChecked) {
    }
}
