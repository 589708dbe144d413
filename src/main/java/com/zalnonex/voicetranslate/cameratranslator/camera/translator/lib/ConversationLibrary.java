package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib;

/**
 * The conversation library (lib/data/entity/conversation and its coordinator service); its name
 * tags the service's log lines.
 */
public final class ConversationLibrary {
    /**
     * Holds only the name and is never instantiated.
     */
    private ConversationLibrary() {
    }
}
