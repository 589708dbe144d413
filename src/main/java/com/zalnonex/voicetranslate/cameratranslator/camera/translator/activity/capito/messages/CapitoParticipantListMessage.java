package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.retrofit.CapitoParticipant;

import java.util.ArrayList;
import java.util.List;

/** Everyone in the room (command ParticipantList), sent when this user's connection opens. */
public class CapitoParticipantListMessage extends CapitoMessageBase {
    /**
     * Starts empty. The getter returns this same list, so changing it changes the message.
     */
    private List<CapitoParticipant> participants = new ArrayList<>();

    public List<CapitoParticipant> getParticipantList() {
        return participants;
    }
}
