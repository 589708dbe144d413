/*
 * Shows a message in the fragment's translated-text view after passing it through the same
 * profanity filter call that onTranslation uses.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.conversation;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.device.TranslatorUtils;

public final class SetTranslatedTextRunnable implements Runnable {
    final ConversationFragment fragment;
    final String text;

    public SetTranslatedTextRunnable(ConversationFragment fragment, String msg) {
        this.fragment = fragment;
        this.text = msg;
    }

    @Override
    public final void run() {
        // Sets the view's text directly, so it must be run on the UI thread.
        String msg = TranslatorUtils.applyProfanityFilter(fragment.getActivity(), text, 2);
        fragment.translatedText.setText(msg);
    }
}
