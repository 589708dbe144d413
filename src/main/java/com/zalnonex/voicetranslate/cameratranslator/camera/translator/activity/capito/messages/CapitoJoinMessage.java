/*
 * Read-only holder for a participant's join data. Its six private fields have getters but no
 * setters or constructor, so any field left unfilled reads as null or false.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages;

/** A participant entered the room (command JoinSession). */
public class CapitoJoinMessage extends CapitoMessageBase {
    private String nickname;
    private boolean ishost;
    private boolean ismuted;
    private String locale;
    private boolean usetts;
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public boolean isHost() {
        return ishost;
    }

    public boolean isMuted() {
        return ismuted;
    }

    public String getLocale() {
        return locale;
    }

    public boolean isUsetts() {
        return usetts;
    }

    public String getAvatar() {
        return avatar;
    }
}
