/*
 * Asks the user to confirm downloading an offline language pack, with a check box for limiting the
 * download to Wi-Fi. The factory builds the title, a subtitle with the language name and size, and
 * a message that may mention uncompressed packages. onOptionChanged tracks the check box, and the
 * positive button reports the language code with the Wi-Fi choice to the listener.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.translate.offlinedialog.pack;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;

import java.util.Map;

/**
 * Prompt user to download offline language package
 */
public class DownloadPackDialog extends OfflinePackDialog {
    /**
     * Joins the two parts of the message as an HTML line break tag.
     */
    private static String lineBreak = "<br>";
    /**
     * Sent with the positive action; it keeps its default until onOptionChanged reports a check
     * box change.
     */
    private boolean wifiOnly = true; // Defaults to WiFi; change when option changes

    public static DownloadPackDialog createDownloadPackDialog(String toDownload,
                                                              Context context) {
        DownloadPackDialog dialogFragment = new DownloadPackDialog();

        Bundle arguments = new Bundle();

        Long sizeMb = LanguagePackStore.getTotalSizeMb(context, toDownload);
        // Callers must pass a code whose total size is known: a null size throws
        // IllegalStateException and no dialog is built.
        if (null == sizeMb) {
            throw new IllegalStateException("Can't get total size for this language code");
        }
        Map<String, String> namesOfLanguages = CompactLanguageMaps.getAllLanguageNames(context);

        arguments.putString("ARG_KEY_LANG_CODE", toDownload);
        arguments.putString("ARG_KEY_TITLE",
                context.getString(R.string.title_dialog_fragment_offline_download));

        // Example: a size of 120 yields the second format argument "120 MB".
        String subtitle = context.getResources()
                .getString(R.string.msg_dialog_fragment_offline_download_subtitle_fmt,
                        namesOfLanguages.get(toDownload), sizeMb.toString() + " MB");
        arguments.putString("ARG_KEY_SUBTITLE", subtitle);

        // Create the text content of the dialog
        StringBuilder content = new StringBuilder();
        content.append(context.getString(R.string.msg_dialog_fragment_offline_download));

        // Mention uncompressed packages when that size is unknown or above zero
        final Long uncompressedBytes = LanguagePackStore.getUncompressedSize(context, toDownload);

        // The note is left out only when the uncompressed size is known and is zero or below.
        if (uncompressedBytes == null || uncompressedBytes > 0) {
            content.append(lineBreak);
            content.append(context.getString(R.string.msg_dialog_fragment_offline_download_uncompressed));
        }

        arguments.putString("ARG_KEY_TEXT_CONTENT", content.toString());
        arguments.putInt("ARG_KEY_OPTION_CHECK_BOX_RES_ID", R.string.check_box_download_using_wifi_only);
        arguments.putInt("ARG_KEY_POSITIVE_BUTTON_TEXT_RES_ID", R.string.button_ok);
        arguments.putInt("ARG_KEY_NEGATIVE_BUTTON_TEXT_RES_ID", R.string.button_cancel);

        dialogFragment.setArguments(arguments);
        dialogFragment.setCancelable(false);
        return dialogFragment;
    }

    @Override
    public final void onOptionChanged(boolean isChecked) {
        wifiOnly = isChecked;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int item) {
        if (item == DialogInterface.BUTTON_POSITIVE && listener != null) {
            // OfflinePackDialog.handleAction casts data back to Pair<String, Boolean>, so changing
            // this type breaks that cast.
            listener.onAction(getClass().getCanonicalName(),
                    "com.microsoft.translator.fragment.dialog.AbstractErrorDialogFragment.ACTION_POSITIVE",
                    new Pair<>(langCode, wifiOnly));
        }
    }

}
