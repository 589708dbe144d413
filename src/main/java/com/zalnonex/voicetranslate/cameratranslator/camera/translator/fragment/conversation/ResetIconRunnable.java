/*
 * Restores the fragment's mic button to its default voice icon and re-enables it, then drops any
 * queued copies of itself from the fragment's handler.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.conversation;

import com.alltranslator.textcamera.voicetranslate.cameratranslator.R;

public final class ResetIconRunnable implements Runnable {
    final ConversationFragment fragment;

    public ResetIconRunnable(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.micButton.setImageResource(R.drawable.selector_ic_main_translationvoice);
        this.fragment.micButton.setEnabled(true);
        // Removing itself from the handler cancels any earlier posts still waiting.
        this.fragment.handler.removeCallbacks(this);
    }
}
