package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.participant;

/**
 * A participant on this phone used for trying conversations out (TestConversationManager's side).
 */
public class TestConversationParticipant extends PhoneParticipant {
    public TestConversationParticipant() {
        // Replaces the DEVICE_TYPE_PHONE that the super constructor, which runs first, has set.
        deviceType = "DEVICE_TYPE_TEST";
    }
}
