package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages;

import java.util.ArrayList;
import java.util.List;

/** One row naming the participants who joined one after another. */
public class CapitoMultiUserJoinMessage extends CapitoMessageBase {
    /**
     * Starts empty and only grows. The getter hands out this same list, not a copy.
     */
    private final List<String> joinedUsers = new ArrayList<>();

    public List<String> getJoinedUsers() {
        return joinedUsers;
    }

    public void addJoinedUser(String nickname) {
        joinedUsers.add(nickname);
    }
}
