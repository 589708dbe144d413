/*
 * Carries a snapshot of a conversation's state: its state code, participants, languages, entries,
 * location, microphone holder and owner. Every field is a plain value set and read through
 * accessors, with no checks or derived values, so counts such as numberOfEntries and
 * numberOfParticipants are held apart from the collections they describe and never synced here.
 * getMessageCategory in AbstractConversationMessage reads the state field and treats ENDED as the
 * end of the conversation. Participants are abstract, which deserialize resolves through
 * AbstractClassAdapter.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message;

import android.util.Pair;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.Entry;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.participant.AbstractParticipant;

import java.util.Collection;
import java.util.List;

/**
 * 会話状態メッセージ
 */
public class ConversationStateMessage extends AbstractConversationMessage {

    // タイプ
    public static final String MESSAGE_TYPE = "CONVERSATION_STATE";

    // Conversation state
    // 設定
    public static final int SETUP = 1;
    // アイドル
    public static final int IDLE = 2;
    // ビジー
    public static final int BUSY = 3;
    // 終わった
    public static final int ENDED = 4;

    /**
     * One of SETUP (1), IDLE (2), BUSY (3) or ENDED (4); an int left unset is 0, which matches
     * none of them and is therefore categorized as an update.
     */
    private int state;
    /**
     * Elements are of the abstract participant type, so JSON round trips depend on the
     * AbstractClassAdapter registered in deserialize and serializeMessage.
     */
    private Collection<AbstractParticipant> participants;
    /**
     * Both language collections are kept by reference as given; supportedLanguages and
     * languagesUsed are never compared with each other.
     */
    private Collection<String> supportedLanguages;
    private Collection<String> languagesUsed;
    /**
     * Full entry list, stored by the setter as the given reference without copying, so later
     * changes to the caller's list show up here.
     */
    private List<Entry> entries;
    /**
     * Set separately from lastConversationEntry; this class never checks that the number matches
     * that entry.
     */
    private int lastConversationEntryNumber;
    /**
     * Independent of entries.size(); nothing here keeps the two equal, and it stays 0 until set.
     */
    private int numberOfEntries;
    private String timeStampTimeZoneId;
    /**
     * Null until set; this class gives no meaning to the order of first and second.
     */
    private Pair<Double, Double> locationCoordinates;
    private String locationCity;
    private String locationCountry;
    /**
     * Separate from participants.size() and not derived from it.
     */
    private int numberOfParticipants;
    /**
     * Plain id strings; whether they match anyone in participants is not checked here.
     */
    private String microphoneHolderId;
    private String microphoneSessionId;
    private String conversationOwnerId;

    // 過去データ要求フラグ
    private boolean requestHistory;
    /**
     * Two separate slots: setting one never moves the old value into the other.
     */
    private Entry lastConversationEntry;
    private Entry previousConversationEntry;
    /**
     * A primitive long, so an unset value reads as 0 rather than null.
     */
    private long conversationCreatedTimeStamp;

    /**
     * コンストラクタ
     */
    public ConversationStateMessage() {
        super(MESSAGE_TYPE);
    }

    /**
     * 過去データ要求フラグ取得
     */
    public boolean isRequestHistory() {
        // Defaults to false until setRequestHistory(true) is called.
        return requestHistory;
    }

    /**
     * 過去データ要求フラグ設定
     */
    public void setRequestHistory(boolean requestHistory) {
        this.requestHistory = requestHistory;
    }

    /**
     * エントリ取得
     */
    public List<Entry> getEntries() {
        return entries;
    }

    /**
     * エントリ設定
     */
    public void setEntries(List<Entry> entries) {
        this.entries = entries;
    }

    /**
     * 過去のconversationEntryを取得
     */
    public Entry getPreviousConversationEntry() {
        return previousConversationEntry;
    }

    /**
     * 過去のconversationEntryを設定
     */
    public void setPreviousConversationEntry(Entry previousConversationEntry) {
        this.previousConversationEntry = previousConversationEntry;
    }

    /**
     * ステータスを取得
     */
    public int getState() {
        return state;
    }

    /**
     * ステータスを設定
     */
    public void setState(int state) {
        // Accepts any int; values outside 1 to 4 are stored as given.
        this.state = state;
    }

    /**
     * マイクホルダーID取得
     */
    public String getMicrophoneHolderId() {
        return microphoneHolderId;
    }

    /**
     * マイクホルダーID設定
     */
    public void setMicrophoneHolderId(String microphoneHolderId) {
        this.microphoneHolderId = microphoneHolderId;
    }

    /**
     * マイクセッションを取得
     */
    public String getMicrophoneSessionId() {
        return microphoneSessionId;
    }

    /**
     * Set the microphone session ID
     */
    public void setMicrophoneSessionId(String microphoneSessionId) {
        this.microphoneSessionId = microphoneSessionId;
    }

    /**
     * Get the most recent conversation entry
     * 最新のconversationEntryを取得
     */
    public Entry getLastConversationEntry() {
        return lastConversationEntry;
    }

    /**
     * conversationEntryを設定する
     */
    public void setLastConversationEntry(Entry lastConversationEntry) {
        this.lastConversationEntry = lastConversationEntry;
    }

    /**
     * 最新の会話エントリ番号を取得
     */
    public int getLastConversationEntryNumber() {
        return lastConversationEntryNumber;
    }

    /**
     * 最新の会話エントリ番号を設定する
     */
    public void setLastConversationEntryNumber(int lastConversationEntryNumber) {
        this.lastConversationEntryNumber = lastConversationEntryNumber;
    }

    /**
     * 参加者を取得
     */
    public Collection<AbstractParticipant> getParticipants() {
        return participants;
    }

    /**
     * 参加者を設定
     */
    public void setParticipants(Collection<AbstractParticipant> participants) {
        this.participants = participants;
    }

    /**
     * サポートする言語を取得
     */
    public Collection<String> getSupportedLanguages() {
        return supportedLanguages;
    }

    /**
     * サポートする言語を設定
     */
    public void setSupportedLanguages(Collection<String> supportedLanguages) {
        this.supportedLanguages = supportedLanguages;
    }

    /**
     * 使用する言語を取得
     */
    public Collection<String> getLanguagesUsed() {
        return languagesUsed;
    }

    /**
     * 使用する言語を設定
     */
    public void setLanguagesUsed(Collection<String> languagesUsed) {
        this.languagesUsed = languagesUsed;
    }

    /**
     * エントリの数を取得
     */
    public int getNumberOfEntries() {
        return numberOfEntries;
    }

    /**
     * エントリの数を設定
     */
    public void setNumberOfEntries(int numberOfEntries) {
        this.numberOfEntries = numberOfEntries;
    }

    /**
     * 座標取得
     */
    public Pair<Double, Double> getLocationCoordinates() {
        return locationCoordinates;
    }

    /**
     * 座標設定
     */
    public void setLocationCoordinates(Pair<Double, Double> locationCoordinates) {
        this.locationCoordinates = locationCoordinates;
    }

    /**
     * 都市を取得
     */
    public String getLocationCity() {
        return locationCity;
    }

    /**
     * 都市を設定
     */
    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    /**
     * 国を取得
     */
    public String getLocationCountry() {
        return locationCountry;
    }

    /**
     * 国を設定
     */
    public void setLocationCountry(String locationCountry) {
        this.locationCountry = locationCountry;
    }

    /**
     * 参加者数を取得
     */
    public int getNumberOfParticipants() {
        return numberOfParticipants;
    }

    /**
     * 参加者数を設定
     */
    public void setNumberOfParticipants(int numberOfParticipants) {
        this.numberOfParticipants = numberOfParticipants;
    }

    /**
     * タイムゾーンIDを取得
     */
    public String getTimeStampTimeZoneId() {
        return timeStampTimeZoneId;
    }

    /**
     * タイムゾーンIDを設定
     */
    public void setTimeStampTimeZoneId(String timeStampTimeZoneId) {
        this.timeStampTimeZoneId = timeStampTimeZoneId;
    }

    /**
     * タイムスタンプを取得
     */
    public long getConversationCreatedTimeStamp() {
        return conversationCreatedTimeStamp;
    }

    /**
     * タイムスタンプを設定
     */
    public void setConversationCreatedTimeStamp(long conversationCreatedTimeStamp) {
        this.conversationCreatedTimeStamp = conversationCreatedTimeStamp;
    }

    /**
     * 会話オーナーIDを取得
     */
    public String getConversationOwnerId() {
        return conversationOwnerId;
    }

    /**
     * 会話オーナーIDを設定
     */
    public void setConversationOwnerId(String conversationOwnerId) {
        this.conversationOwnerId = conversationOwnerId;
    }
}
