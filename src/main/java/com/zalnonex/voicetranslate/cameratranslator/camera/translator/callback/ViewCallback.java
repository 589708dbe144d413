package com.zalnonex.voicetranslate.cameratranslator.camera.translator.callback;

import android.view.View;

/**
 * Interface for view event listeners.
 */
public interface ViewCallback {
    /**
     * Called when an event occurs on the given view.
     */
    void onViewEvent(View view, int action, boolean isLongClick);
}
