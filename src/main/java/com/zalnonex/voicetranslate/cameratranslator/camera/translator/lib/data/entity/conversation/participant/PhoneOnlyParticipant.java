package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.participant;

/**
 * A participant on this phone that has no watch with it.
 */
public class PhoneOnlyParticipant extends PhoneParticipant {
    public PhoneOnlyParticipant() {
        // Replaces the DEVICE_TYPE_PHONE that the super constructor, which runs first, has set.
        deviceType = "DEVICE_TYPE_PHONE_ONLY";
    }
}
