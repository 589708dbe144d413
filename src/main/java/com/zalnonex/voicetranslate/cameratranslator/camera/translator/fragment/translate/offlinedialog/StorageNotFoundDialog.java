/*
 * Tells the user that the storage for offline packs is missing, and offers a neutral button that
 * is reported to the listener. The factory picks the message from the SD-card preference at
 * creation time. onClick forwards only the neutral button, with no data.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.BaseOptionDialogFragment;

public final class StorageNotFoundDialog extends BaseOptionDialogFragment {

    /**
     * Create a new instance of this fragment
     *
     * @param context to access resources
     * @return new instance of {@link StorageNotFoundDialog}
     */
    public static StorageNotFoundDialog createStorageNotFoundDialog(Context context) {
        StorageNotFoundDialog dialogFragment = new StorageNotFoundDialog();

        Bundle arguments = new Bundle();

        // Read once here, so the message stored in the arguments reflects the preference at build
        // time, including after the fragment is recreated.
        boolean sdCard = AppPrefs.isUsingSdCard(context);
        arguments.putString("ARG_KEY_TITLE",
                context.getString(R.string.title_dialog_fragment_offline_storage_not_found));
        arguments.putString("ARG_KEY_TEXT_CONTENT", context.getString(sdCard ?
                R.string.msg_dialog_fragment_offline_storage_not_found_sd_card :
                R.string.msg_dialog_fragment_offline_storage_not_found));
        // The OK label goes on the negative button, so pressing OK reaches onClick as
        // BUTTON_NEGATIVE and is ignored.
        arguments.putInt("ARG_KEY_NEGATIVE_BUTTON_TEXT_RES_ID",
                R.string.button_ok);
        arguments.putInt("ARG_KEY_NEUTRAL_BUTTON_TEXT_RES_ID",
                R.string.positive_button_dialog_fragment_offline_not_storage);

        dialogFragment.setArguments(arguments);
        dialogFragment.setCancelable(false);
        return dialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int item) {
        // Sends null data; the receiver tells this dialog apart only by its canonical class name
        // and the neutral action string.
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
