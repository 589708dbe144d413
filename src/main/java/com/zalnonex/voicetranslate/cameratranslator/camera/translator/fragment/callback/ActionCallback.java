/*
 * Callback through which a dialog reports an action string and data by tag.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.callback;

public interface ActionCallback {
    void onAction(String tag, String action, Object data);
}
