/*
 * Informs the user that a language pack is being installed. It has only an OK button, and its
 * click handler reports nothing, so pressing OK never reaches the listener.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;

/**
 * Used to notify that an offline language package is being installed
 */
public final class InstallingPackDialog extends OfflinePackDialog {

    public static InstallingPackDialog createInstallingPackDialog(String langCode, Context context) {
        InstallingPackDialog dialogFragment = new InstallingPackDialog();

        Bundle arguments = new Bundle();

        arguments.putString("ARG_KEY_LANG_CODE", langCode);
        arguments.putString("ARG_KEY_TEXT_CONTENT",
                context.getString(R.string.msg_dialog_fragment_offline_installing));
        // No negative or neutral label is set, so OK is the only button the arguments describe.
        arguments.putInt("ARG_KEY_POSITIVE_BUTTON_TEXT_RES_ID", R.string.button_ok);

        dialogFragment.setArguments(arguments);
        // Not cancellable, so Back presses and outside touches leave it open.
        dialogFragment.setCancelable(false);
        return dialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int item) {
    }

    @Override
    public final void onOptionChanged(boolean isChecked) {
    }
}
