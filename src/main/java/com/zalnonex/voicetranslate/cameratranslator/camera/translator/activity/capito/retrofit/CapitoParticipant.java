/*
 * Mutable record of one room participant. nickname, avatar and locale have a getter and a setter.
 * ishost, usetts and leftRoom have only setters here, and ismuted is read through ismuted().
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.retrofit;

/** One participant of the room, as the rooms host lists it; leftRoom is kept by the app. */
public class CapitoParticipant {
    private String nickname;
    private String avatar;
    private String locale;
    private boolean ishost;
    private boolean ismuted;
    private boolean usetts;
    /**
     * Transient, so Java serialization skips it, and Gson does too by default.
     */
    private transient boolean leftRoom;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** The avatar colour, "#RRGGBB". */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setIshost(boolean ishost) {
        this.ishost = ishost;
    }

    public boolean ismuted() {
        return ismuted;
    }

    public void setIsmuted(boolean ismuted) {
        this.ismuted = ismuted;
    }

    public void setUsetts(boolean usetts) {
        this.usetts = usetts;
    }

    public void setLeftRoom(boolean leftRoom) {
        this.leftRoom = leftRoom;
    }
}
