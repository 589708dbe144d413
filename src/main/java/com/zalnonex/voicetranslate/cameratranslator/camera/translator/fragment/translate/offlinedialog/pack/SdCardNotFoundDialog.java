/*
 * Reports that storage for offline packs was not found for a given language, choosing the message
 * from the SD-card preference when the dialog is built. It stores the language code for the base
 * class. onClick forwards only the neutral button to the listener, with no data.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;

public class SdCardNotFoundDialog extends OfflinePackDialog {

    public static SdCardNotFoundDialog createSdCardNotFoundDialog(String langCode, Context context) {
        SdCardNotFoundDialog dialogFragment = new SdCardNotFoundDialog();

        Bundle arguments = new Bundle();

        // Read at creation time, so the chosen message stays fixed in the arguments even if the
        // preference changes while the dialog is shown.
        boolean sdCard = AppPrefs.isUsingSdCard(context);
        arguments.putString("ARG_KEY_LANG_CODE", langCode);
        arguments.putString("ARG_KEY_TITLE",
                context.getString(R.string.title_dialog_fragment_offline_storage_not_found));
        arguments.putString("ARG_KEY_TEXT_CONTENT", context.getString(sdCard ?
                R.string.msg_dialog_fragment_offline_storage_not_found_sd_card :
                R.string.msg_dialog_fragment_offline_storage_not_found));
        // OK sits on the negative button, which onClick ignores.
        arguments.putInt("ARG_KEY_NEGATIVE_BUTTON_TEXT_RES_ID",
                R.string.button_ok);
        arguments.putInt("ARG_KEY_NEUTRAL_BUTTON_TEXT_RES_ID",
                R.string.positive_button_dialog_fragment_offline_not_storage);

        dialogFragment.setArguments(arguments);
        dialogFragment.setCancelable(false);
        return dialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int item) {
        // The neutral action string is the same one NoStorageDialog sends; receivers tell the two
        // apart by the class name.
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
