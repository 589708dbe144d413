/*
 * Confirms moving offline language packs to the SD card or to internal storage. The factory writes
 * the title, message, button labels and the sdCard flag into the fragment arguments. onCreate
 * reads the flag back, and onClick passes it to the inherited listener when the positive button is
 * pressed.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog.BaseOptionDialogFragment;

public class MoveLangPacksDialog extends BaseOptionDialogFragment {

    private boolean sdCard;

    public static MoveLangPacksDialog createMoveLangPacksDialog(boolean sdCard, Context context) {
        MoveLangPacksDialog dialogFragment = new MoveLangPacksDialog();

        Bundle arguments = new Bundle();
        arguments.putString("ARG_KEY_TITLE",
                context.getString(R.string.title_dialog_fragment_offline_remove_lang_packs));
        arguments.putString("ARG_KEY_TEXT_CONTENT", context.getString(
                sdCard ? R.string.msg_dialog_fragment_offline_move_lang_packs_to_sd_card
                        : R.string.msg_dialog_fragment_offline_move_lang_packs_to_internal));
        arguments.putInt("ARG_KEY_NEGATIVE_BUTTON_TEXT_RES_ID", R.string.button_cancel);
        arguments.putInt("ARG_KEY_POSITIVE_BUTTON_TEXT_RES_ID", R.string.button_ok);
        // Kept in the arguments so onCreate can restore it after the system recreates the
        // fragment; the key must match the one read in onCreate.
        arguments.putBoolean("ARG_KEY_IS_SD_CARD", sdCard);

        dialogFragment.setArguments(arguments);
        // Back presses and touches outside the dialog do not dismiss it.
        dialogFragment.setCancelable(false);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdCard = getArguments().getBoolean("ARG_KEY_IS_SD_CARD");
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int item) {
        // Only the positive button reports; cancel sends nothing, and without a listener the click
        // is dropped.
        if (item == DialogInterface.BUTTON_POSITIVE && listener != null) {
            listener.onAction(getClass().getCanonicalName(),
                    "com.microsoft.translator.fragment.dialog.AbstractErrorDialogFragment.ACTION_POSITIVE", sdCard);
        }
    }

    @Override
    public final void onOptionChanged(boolean isChecked) {
    }
}
