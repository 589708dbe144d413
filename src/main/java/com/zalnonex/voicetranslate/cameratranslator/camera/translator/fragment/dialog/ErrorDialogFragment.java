/*
 * Maps an error code to the arguments BaseOptionDialogFragment needs: title, HTML body and button
 * labels. createForError chooses the text and buttons. For the two offline-pack codes it reads the
 * source and target languages and the pack statuses, and lists which languages to offer for
 * download. onCreate reads the error code and that list back, and onClick turns a positive press
 * into an action for the host's ActionCallback. Every dialog built here is non-cancelable, so the
 * user must press a button.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.ErrorMessageMapper;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.LanguagePackStore;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.app.analytics.events.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErrorDialogFragment extends BaseOptionDialogFragment {
    /**
     * Null for "ERROR_CUSTOM", which is never put into the bundle, so onClick does nothing for
     * that dialog.
     */
    private String errorCode;
    /**
     * Replaced in onCreate by the bundle value, which is null unless the download offer path
     * stored a list.
     */
    private List<String> langCodesToDownload = new ArrayList<>();

    /**
     * errorCode must not be null, since equals is called on it at once.
     */
    public static BaseOptionDialogFragment createForError(String errorCode, Context context) {
        final ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        String textContent;
        if (!errorCode.equals("ERROR_CUSTOM")) {
            args.putString("ARG_KEY_TITLE", context.getString(R.string.msg_title_no_internet));
            args.putString("ARG_KEY_ERROR_CODE", errorCode);
            textContent = context.getString(ErrorMessageMapper.getErrorMessageRes(errorCode));
            // "ERROR_NO_INTERNET_WITH_AUTO_DETECT" has no break: it appends its extra paragraph
            // and falls into the suggestion case, so both get the same buttons and return early.
            switch (errorCode) {
                case "ERROR_NO_INTERNET_WITH_AUTO_DETECT":
                    textContent += ("<br><br>" + context.getString(R.string.msg_error_no_internet_with_auto_detect_secondary));
                case "ERROR_NO_INTERNET_WITH_SUGGESTION":
                    args.putString("ARG_KEY_TEXT_CONTENT", textContent);
                    args.putInt("ARG_KEY_POSITIVE_BUTTON_TEXT_RES_ID", R.string.msg_error_no_internet_with_auto_detect_positive);
                    args.putInt("ARG_KEY_NEGATIVE_BUTTON_TEXT_RES_ID", R.string.button_no_thanks);
                    fragment.setArguments(args);
                    fragment.setCancelable(false);
                    return fragment;
                case "ERROR_NO_INTERNET_WITH_OFFLINE_PACK_AVAILABLE":
                case "ERROR_NO_INTERNET_WITH_OFFLINE_PACK_AVAILABLE_OCR":
                    String from;
                    String to;
                    // The OCR variant reads its languages from the source/target prefs; the other
                    // reads the from/to prefs.
                    if (errorCode.equals("ERROR_NO_INTERNET_WITH_OFFLINE_PACK_AVAILABLE_OCR")) {
                        from = AppPrefs.getSourceLang(context);
                        to = AppPrefs.getTargetLang(context);
                    } else {
                        from = AppPrefs.getFromLanguage(context);
                        to = AppPrefs.getToLanguage(context);
                    }
                    final HashMap<String, LanguagePackStore.LanguagePackStatus> statuses = LanguagePackStore.getPackStatuses(context);
                    boolean hasPack1 = false;
                    LanguagePackStore.LanguagePackStatus status;
                    // A language counts only if it has a status, is not "en", and is neither in
                    // progress nor updating. Example: from "en" and a ready "fr" target give
                    // hasPack1 false and hasPack2 true.
                    if (statuses.containsKey(from)) {
                        if (!from.equals("en")) {
                            status = statuses.get(from);
                            hasPack1 = !status.inProgress && !status.updating;
                        }
                    }
                    boolean hasPack2 = false;
                    if (statuses.containsKey(to)) {
                        if (!to.equals("en")) {
                            status = statuses.get(to);
                            hasPack2 = !status.inProgress && !status.updating;
                        }
                    }
                    // This list reaches the fragment only through the bundle, under the key
                    // onCreate reads.
                    final List<String> langCodesToDownload = new ArrayList<>();
                    if (hasPack1 && hasPack2) {
                        langCodesToDownload.add(from);
                        // When both languages are the same, its code is added once.
                        if (!from.equals(to)) {
                            langCodesToDownload.add(to);
                        }
                        final Map<String, String> languageNames = CompactLanguageMaps.getTranslationLanguages(context);
                        final Object fromSize = LanguagePackStore.getTotalSizeMb(context, from);
                        final Object toSize = LanguagePackStore.getTotalSizeMb(context, to);
                        // When both languages are the same, the single-pack message is used. Any
                        // size lookup that returns null is shown as the fixed text "230".
                        if (from != null && from.equals(to)) {
                            textContent += ("<br><br>" + context.getString(R.string.msg_error_no_internet_with_offline_pack_available_secondary_single,
                                    languageNames.get(from), (fromSize != null ? fromSize : "230")));
                        } else {
                            textContent += ("<br><br>" + context.getString(R.string.msg_error_no_internet_with_offline_pack_available_secondary,
                                    languageNames.get(from), (fromSize != null ? fromSize : "230"), languageNames.get(to), (toSize != null ? toSize : "230")));
                        }
                    } else if (hasPack1) {
                        langCodesToDownload.add(from);
                        final Map<String, String> languageNames = CompactLanguageMaps.getTranslationLanguages(context);
                        final Object fromSize = LanguagePackStore.getTotalSizeMb(context, from);
                        textContent += ("<br><br>" + context.getString(R.string.msg_error_no_internet_with_offline_pack_available_secondary_single,
                                languageNames.get(from), (fromSize != null ? fromSize : "230")));
                    } else if (hasPack2) {
                        langCodesToDownload.add(to);
                        final Map<String, String> languageNames = CompactLanguageMaps.getTranslationLanguages(context);
                        final Object toSize = LanguagePackStore.getTotalSizeMb(context, to);
                        // When the source is auto-detect, the auto-detect note comes before the
                        // single-pack offer for the target.
                        if (from.equals("DETECT_LANGUAGE")) {
                            textContent += ("<br><br>" + context.getString(R.string.msg_error_no_internet_with_auto_detect_secondary));
                        }
                        textContent += ("<br><br>" + context.getString(R.string.msg_error_no_internet_with_offline_pack_available_secondary_single,
                                languageNames.get(to), (toSize != null ? toSize : "230")));
                    }
                    // The offer event is logged only when at least one pack is offered.
                    if (hasPack1 || hasPack2) {
                        final Map<String, String> eventAttributes = new HashMap<>();
                        eventAttributes.put("FromLang", from);
                        eventAttributes.put("ToLang", to);
                        Analytics.logEvent("OfflineOfferDownload", eventAttributes);
                    }
                    // With nothing to offer, the code is rewritten to the suggestion code, so the
                    // positive button opens the offline manager, and the body is replaced entirely
                    // by the suggestion text.
                    if (!hasPack1 && !hasPack2) {
                        String suggestText = context.getString(
                                ErrorMessageMapper.getErrorMessageRes("ERROR_NO_INTERNET_WITH_SUGGESTION"));
                        if (from.equals("DETECT_LANGUAGE")) {
                            suggestText += ("<br><br>" + context.getString(R.string.msg_error_no_internet_with_auto_detect_secondary));
                        }
                        args.putString("ARG_KEY_ERROR_CODE", "ERROR_NO_INTERNET_WITH_SUGGESTION");
                        args.putInt("ARG_KEY_POSITIVE_BUTTON_TEXT_RES_ID", R.string.msg_error_no_internet_with_auto_detect_positive);
                        textContent = suggestText;
                    } else {
                        args.putInt("ARG_KEY_POSITIVE_BUTTON_TEXT_RES_ID", R.string.msg_error_no_internet_with_offline_pack_available_positive);
                        // The cast succeeds because the list was created as an ArrayList.
                        args.putStringArrayList("ARG_KEY_LANG_CODES_TO_DOWNLOAD", (ArrayList<String>) langCodesToDownload);
                    }
                    args.putString("ARG_KEY_TEXT_CONTENT", textContent);
                    args.putInt("ARG_KEY_NEGATIVE_BUTTON_TEXT_RES_ID", R.string.button_no_thanks);
                    fragment.setArguments(args);
                    fragment.setCancelable(false);
                    return fragment;
                // Any other code leaves the switch with its title and code already set, and gets
                // the plain body with a single OK button below.
                default:
                    break;
            }
        } else {
            // Custom errors get no title and no error code, only the generic message.
            textContent = context.getString(R.string.msg_error);
        }
        // Shared tail for the default codes and "ERROR_CUSTOM": body text, an OK button and no
        // negative button.
        args.putString("ARG_KEY_TEXT_CONTENT", textContent);
        args.putInt("ARG_KEY_POSITIVE_BUTTON_TEXT_RES_ID", R.string.button_ok);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class reads the common display arguments first; only the action data is read
        // here.
        super.onCreate(savedInstanceState);
        errorCode = getArguments().getString("ARG_KEY_ERROR_CODE");
        langCodesToDownload = getArguments().getStringArrayList("ARG_KEY_LANG_CODES_TO_DOWNLOAD");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button acts, and only with a host callback and a stored code. Other
        // buttons, and codes with a plain OK, just let the dialog close.
        if (which == DialogInterface.BUTTON_POSITIVE && listener != null && errorCode != null) {
            switch (errorCode) {
                case "ERROR_NO_INTERNET_WITH_SUGGESTION":
                case "ERROR_NO_INTERNET_WITH_AUTO_DETECT":
                    listener.onAction(getClass().getCanonicalName(), "GO_TO_OFFLINE_MANAGER", null);
                    break;
                case "ERROR_NO_INTERNET_WITH_OFFLINE_PACK_AVAILABLE_OCR":
                case  "ERROR_NO_INTERNET_WITH_OFFLINE_PACK_AVAILABLE":
                    // One start event is logged per language before the whole list goes to the
                    // host.
                    if (langCodesToDownload != null && langCodesToDownload.size() > 0) {
                        for (String lang : langCodesToDownload) {
                            final Map<String, String> eventAttributes = new HashMap<>();
                            eventAttributes.put("FromLang", lang);
                            eventAttributes.put("Source", "Suggest");
                            Analytics.logEvent("OfflineDownloadPackStart", eventAttributes);
                        }
                    }
                    listener.onAction(getClass().getCanonicalName(), "DOWNLOAD_PACKS", langCodesToDownload);
            }
        }
    }

    /**
     * This dialog never sets an option check box, so there is nothing to handle.
     */
    @Override
    public final void onOptionChanged(boolean checked) {}
}
