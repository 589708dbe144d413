package com.zalnonex.voicetranslate.cameratranslator.camera.translator.api.conversation;

/**
 * Connection states of a speech session.
 */
public final class ConnectionStatus {
    /**
     * Conversation2 starts CLOSED. connect and prepare open it; finish and release close it.
     */
    public enum State {
        STATE_CLOSED,
        STATE_OPEN
    }

    private ConnectionStatus() {
    }
}
