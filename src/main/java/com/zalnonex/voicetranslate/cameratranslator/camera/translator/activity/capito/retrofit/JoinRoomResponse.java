package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.retrofit;

/** The rooms host's answer to creating or joining a room: the session token and the room code. */
public class JoinRoomResponse {
    /**
     * Kept by saveSession and passed to leaveRoom to leave this room.
     */
    private String token;
    private String roomId;

    public String getToken() {
        return token;
    }

    public String getRoomId() {
        return roomId;
    }
}
