/*
 * Holds the current chat session's state in static fields shared by the whole process. That state
 * covers the connection, mute, host and speaking flags, the room and user ids, the participant map
 * and a queue of pending messages. clearSession resets most of it between rooms but leaves the
 * host flag, user id and connected flag unchanged. TTS and auto-play settings are not held in
 * fields here; they are read and written through AppPrefs.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito;

import android.content.Context;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.messages.CapitoMessageBase;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.activity.capito.retrofit.CapitoParticipant;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.AppPrefs;

import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

public final class CapitoSessionState {

    private static boolean initialized;
    private static boolean hostMode;
    private static boolean speaking;
    private static String roomId;
    /**
     * TreeMap, so iteration is in sorted key order and lookups are case-sensitive. The chat
     * adapter looks participants up here by nickname.
     */
    private static Map<String, CapitoParticipant> participants = new TreeMap<>();
    /**
     * LinkedBlockingQueue is itself thread-safe. enqueueMessage also takes queueLock around each
     * add, so other code holding that lock keeps adds out while it works.
     */
    private static Queue<CapitoMessageBase> pendingMessages = new LinkedBlockingQueue<>();
    private static ReentrantLock queueLock = new ReentrantLock();
    private static String userId;
    private static boolean muted;
    private static boolean connected;

    public static boolean isConnected() {
        return connected;
    }

    public static void setConnected(boolean connected) {
        CapitoSessionState.connected = connected;
    }

    public static boolean isMuted() {
        return muted;
    }

    public static void setMuted(boolean muted) {
        CapitoSessionState.muted = muted;
    }

    public static String getRoomId() {
        return roomId;
    }

    public static void setRoomId(String roomId) {
        CapitoSessionState.roomId = roomId;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        CapitoSessionState.userId = userId;
    }

    /**
     * The participant map and queue are cleared in place, so references already handed out by the
     * getters stay valid and now see them empty.
     */
    public static void clearSession() {
        initialized = false;
        speaking = false;
        roomId = null;
        participants.clear();
        pendingMessages.clear();
        muted = false;
    }

    /**
     * Returns the live queue, not a copy, so polling it removes messages from the shared state.
     */
    public static Queue<CapitoMessageBase> getPendingMessages() {
        return pendingMessages;
    }

    /**
     * The add runs under queueLock, and finally releases the lock even if the add throws.
     */
    public static void enqueueMessage(CapitoMessageBase message) {
        try {
            queueLock.lock();
            pendingMessages.add(message);
        } finally {
            queueLock.unlock();
        }
    }

    /**
     * Returns the live map; entries that callers put or remove change what every row binding sees.
     */
    public static Map<String, CapitoParticipant> getParticipants() {
        return participants;
    }

    public static boolean isHostMode() {
        return hostMode;
    }

    public static boolean isSpeaking() {
        return speaking;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Delegates to AppPrefs, so the value comes from preferences rather than session fields and
     * clearSession does not reset it.
     */
    public static boolean isTtsEnabled(Context context) {
        return AppPrefs.isTtsEnabled(context);
    }

    public static void setTtsEnabled(Context context, boolean flag) {
        AppPrefs.setTtsEnabled(context, flag);
    }

    /**
     * Read by the chat adapter on each remote bind to decide whether the original text is shown
     * beside the translation.
     */
    public static boolean isAutoPlayEnabled(Context context) {
        return AppPrefs.isAutoPlayEnabled(context);
    }

    public static void setAutoPlayEnabled(Context context, boolean flag) {
        AppPrefs.setAutoPlayEnabled(context, flag);
    }

    public static void setInitialized(boolean flag) {
        initialized = flag;
    }

    public static void setHostMode(boolean flag) {
        hostMode = flag;
    }

    public static void setSpeaking(boolean flag) {
        speaking = flag;
    }
}
