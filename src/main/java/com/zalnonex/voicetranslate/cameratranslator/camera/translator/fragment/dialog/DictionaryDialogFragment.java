/*
 * Shows a dictionary result as a list and turns taps inside that list into playback or clipboard
 * copies. DictionaryAdapter calls back into onViewEvent with the tapped view and row. A listen tap
 * stops any playback and then either deselects the row or asks TranslationSpeaker to write speech
 * to a file. onFileSaved plays that file, and onStopped or onError reset the icon stored in
 * activeSpeakerIcon and clear the selection. A long click or a second click within 600 ms on a
 * text row copies it to the clipboard. onResume sizes the dialog to 80% of the visible width,
 * capped at 1000 pixels.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.microsoft.androidhelperlibrary.utility.SystemUtil;
import com.sdk.base.R;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.api.translation.retrofit.Translator.DictionaryResult;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.callback.ViewCallback;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.core.data.CompactLanguageMaps;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslationSpeaker;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.history.DictionaryAdapter;
import com.app.analytics.events.Analytics;

import java.util.HashMap;
import java.util.Map;

public class DictionaryDialogFragment extends DialogFragment
        implements ViewCallback, TranslationSpeaker.SpeakerCallback {
    private static final String TAG = "b";
    private RecyclerView recyclerView;

    /**
     * Taken from the arguments in onCreate; when it is null no title text or adapter is set.
     */
    private DictionaryResult dictionaryResult;
    private boolean lightTheme;
    /**
     * Time and item id of the last single click; onViewEvent uses them to spot a double click.
     */
    private long lastClickTime;
    private long lastClickedItemId;
    private String translationId;
    /**
     * This field is static, so each onCreate overwrites the language that every instance reads for
     * speech and clipboard labels.
     */
    private static String targetLanguage;
    /**
     * The listen icon from the last listen tap; the playback callbacks reset its image.
     */
    private ImageView activeSpeakerIcon;
    private boolean speakOutSupported;
    /**
     * Starts at normal speed and, with slow speech enabled, is passed through slowerRate after
     * each speech request.
     */
    private float speechRate = 1.0f;
    private View rootView;


    /**
     * Packs everything into the arguments bundle so it can be read back in onCreate.
     */
    public static DictionaryDialogFragment newInstance(DictionaryResult result, String translationId,
                                                       String targetLang, boolean speakOutSupported, boolean lightTheme) {

        DictionaryDialogFragment fragment = new DictionaryDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARG_KEY_DICTIONARY_RESULT", result);
        bundle.putString("ARG_KEY_TRANSLATION_ID", translationId);
        bundle.putString("ARG_KEY_LANG_CODE", targetLang);
        bundle.putBoolean("ARG_KEY_IS_SPEAK_OUT_SUPPORTED", speakOutSupported);
        bundle.putBoolean("ARG_KEY_IS_LIGHT_THEME", lightTheme);
        fragment.setArguments(bundle);
        fragment.setCancelable(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dictionaryResult = getArguments().getParcelable("ARG_KEY_DICTIONARY_RESULT");
        translationId = getArguments().getString("ARG_KEY_TRANSLATION_ID");
        targetLanguage = getArguments().getString("ARG_KEY_LANG_CODE");
        speakOutSupported = getArguments().getBoolean("ARG_KEY_IS_SPEAK_OUT_SUPPORTED", false);
        lightTheme = getArguments().getBoolean("ARG_KEY_IS_LIGHT_THEME", false);
    }

    /**
     * The minimum width depends on the current window, so it is set each time the dialog resumes.
     * Example: a visible width of 1080 px gives 864; 1440 px gives 1152, which is capped at 1000.
     * rootView comes from onCreateView, which runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Rect rect = new Rect();
        Window window = getDialog().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int minWidth = Math.min((int) (rect.width() * 0.8f), 1000);
        rootView.setMinimumWidth(minWidth);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops audio when the dialog stops being visible.
        TranslationSpeaker.stopPlayback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.layout.dialog_fragment_dictionary, container);
        TextView titleTextView = (TextView) rootView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_dictionary_title);
        if (dictionaryResult != null) {
            titleTextView.setText(dictionaryResult.getDisplaySource());
        }
        recyclerView = (RecyclerView) rootView.findViewById(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.rv_content);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Turning off change animations makes selection updates redraw rows in place without the
        // change cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        final Context context = recyclerView.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (dictionaryResult != null) {
            // The adapter gets this fragment as its ViewCallback, which routes row taps to
            // onViewEvent.
            final DictionaryAdapter adapter = new DictionaryAdapter(context, dictionaryResult, speakOutSupported, this);
            recyclerView.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public final void onViewEvent(View view, int position, boolean longClick) {
        final DictionaryAdapter adapter = ((DictionaryAdapter) recyclerView.getAdapter());
        switch (view.getId()) {
            case com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.iv_listen:
                // Any current playback is stopped first, whether the tap stops or starts audio.
                TranslationSpeaker.stopPlayback();
                // An activated icon counts as the one playing, so this tap only clears the
                // selection and resets the icon to its idle image.
                if (view.isActivated()) {
                    adapter.clearSelection();
                    ((ImageView) view).setImageResource(TranslationSpeaker.actionbarIconForRate(speechRate, false));
                    Analytics.logEvent("VoiceOutStopFromPhoneDict");
                } else {
                    // Position -1 means no row; otherwise the row's holder gives the index into
                    // the adapter's entries.
                    final DictionaryResult.TranslationsEntity entry = position == -1 ? null :
                            adapter.entries.get(adapter.holders.get(position).entryIndex);
                    if (entry == null) return;

                    ((ImageView) view).setImageResource(TranslationSpeaker.actionbarIconForRate(speechRate, true));
                    adapter.clearSelection();
                    adapter.selectedPosition = position;
                    adapter.notifySelectionChanged(position);
                    final String target = entry.getDisplayTarget();
                    // The file name joins the translation id with the target text's hash, so the
                    // same text under the same translation maps to the same name. Example: id "t1"
                    // and hash 12345 give "t112345"; a negative hash adds a minus sign.
                    final String outputFilename = translationId + target.hashCode();
                    Analytics.logEvent("VoiceOutFromPhoneDict");
                    // Speech is requested only when a language is known. The current rate is used
                    // first; with slow speech on, the slower rate applies to the next request.
                    if (targetLanguage != null) {
                        TranslationSpeaker.saveSpeechAudio(getActivity(), outputFilename, targetLanguage, target, speechRate, this);
                        if (AppPrefs.isSlowSpeechEnabled(getActivity())) {
                            speechRate = TranslationSpeaker.slowerRate(speechRate);
                        }
                    }
                }
                // Stored on both paths, so later callbacks reset the icon that was tapped last.
                activeSpeakerIcon = (ImageView) view;
                break;
            case com.alltranslator.textcamera.voicetranslate.cameratranslator.R.id.tv_translation:
                final Context context = view.getContext();
                final Map<String, String> attrs = new HashMap<>();
                if (longClick) {
                    copyToClipboard(context, ((TextView) view).getText().toString());
                    attrs.put("ClickType", "LongClick");
                    Analytics.logEvent("CopyDictionaryToClipboardFromPhone", attrs);
                } else {
                    // Example: a click on item 5 at 1000 ms stores the time; another on item 5 at
                    // 1400 ms is 400 ms later and copies. The stored time is not refreshed after a
                    // copy, so a third click at 1500 ms (500 ms after 1000) copies again.
                    final long itemId = adapter.getItemIdAt(position);
                    final long clickTime = System.currentTimeMillis();
                    // a second click on the same item within 600 ms counts as a double click
                    if (clickTime - lastClickTime < 600 && itemId == lastClickedItemId) {
                        copyToClipboard(context, ((TextView) view).getText().toString());
                        attrs.put("ClickType", "DoubleClick");
                        Analytics.logEvent("CopyDictionaryToClipboardFromPhone", attrs);
                    } else {
                        lastClickTime = clickTime;
                        lastClickedItemId = itemId;
                    }
                }
                break;
        }
    }

    /**
     * The clipboard label is the "translate to" string followed by the target language's display
     * name.
     */
    private void copyToClipboard(Context context, String text) {
        Map<String, String> langs = CompactLanguageMaps.getAllLanguageNames(context);
        String label = getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.msg_translate_to) + langs.get(targetLanguage);
        SystemUtil.copyContentToClipboard(context, text, label);
        Toast.makeText(context, getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.msg_copied_to_clipboard), Toast.LENGTH_SHORT).show();
    }

    /**
     * An empty or null path plays nothing; otherwise playback reports back through onStopped or
     * onError.
     */
    @Override
    public final void onFileSaved(String path) {
        final Activity activity = getActivity();
        if (!TextUtils.isEmpty(path)) {
            TranslationSpeaker.playFile(activity, path, this);
        }
    }

    @Override
    public final void onStarted() {}

    /**
     * With slow speech on, the idle icon matches the current rate; otherwise it shows normal
     * speed.
     */
    @Override
    public final void onStopped() {
        if (AppPrefs.isSlowSpeechEnabled(getActivity()))
            activeSpeakerIcon.setImageResource(TranslationSpeaker.actionbarIconForRate(speechRate, false));
        else
            activeSpeakerIcon.setImageResource(TranslationSpeaker.actionbarIconForRate(1.0f, false));
        ((DictionaryAdapter) recyclerView.getAdapter()).clearSelection();
    }

    /**
     * The icon is reset and a message shown only while a row is still selected.
     */
    @Override
    public final void onError() {
        if (((DictionaryAdapter) recyclerView.getAdapter()).selectedPosition != -1) {
            activeSpeakerIcon.setImageResource(TranslationSpeaker.actionbarIconForRate(speechRate, false));
            Toast.makeText(getActivity(), getString(com.alltranslator.textcamera.voicetranslate.cameratranslator.R.string.msg_error_could_not_play_translation_audio), Toast.LENGTH_SHORT).show();
        }
    }
}
