/*
 * Asks whether to cancel a language pack installation. The factory stores the language code, which
 * the OfflinePackDialog base restores into langCode. A positive answer passes that code to the
 * listener, and handleAction then queues a delete for it.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;

/**
 * Offer user the option to cancel offline language package installation
 */
public class CancelOfflineDialog extends OfflinePackDialog {

    public static CancelOfflineDialog createCancelOfflineDialog(String langCode, Context context) {
        CancelOfflineDialog dialogFragment = new CancelOfflineDialog();

        Bundle arguments = new Bundle();

        // Read back by OfflinePackDialog.onCreate; without this key langCode is null and the
        // listener receives null.
        arguments.putString("ARG_KEY_LANG_CODE", langCode);
        arguments.putString("ARG_KEY_TEXT_CONTENT",
                context.getString(R.string.msg_dialog_fragment_offline_cancel));
        arguments.putInt("ARG_KEY_POSITIVE_BUTTON_TEXT_RES_ID", R.string.button_yes);
        arguments.putInt("ARG_KEY_NEGATIVE_BUTTON_TEXT_RES_ID", R.string.button_no);

        dialogFragment.setArguments(arguments);
        dialogFragment.setCancelable(false);
        return dialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int item) {
        // Yes is the positive button; No, on the negative button, sends nothing.
        if (item == DialogInterface.BUTTON_POSITIVE && listener != null) {
            listener.onAction(getClass().getCanonicalName(),
                    "com.microsoft.translator.fragment.dialog.AbstractErrorDialogFragment.ACTION_POSITIVE", langCode);
        }
    }

    @Override
    public final void onOptionChanged(boolean isChecked) {
    }
}
