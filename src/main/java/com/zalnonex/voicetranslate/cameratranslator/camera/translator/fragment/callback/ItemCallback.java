/*
 * Callback that reports an action on an item, identified by an int tag.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.fragment.callback;

public interface ItemCallback {
    void onItemAction(int tag, Object data);
}
