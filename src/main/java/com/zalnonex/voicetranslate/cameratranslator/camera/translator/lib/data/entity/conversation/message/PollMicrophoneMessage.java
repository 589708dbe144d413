/*
 * Message used when polling whether the microphone is idle, carrying one int status.
 */
package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message;

/**
 * マイクアイドルをポーリングする場合に使用するメッセージ
 *
 */
public class PollMicrophoneMessage extends AbstractConversationMessage {

    // メッセージタイプ
    public static final String MESSAGE_TYPE = "POLL_MICROPHONE";

    // ステータス
    public static final int DEFAULT = 0;
    public static final int STILL_IN_USE = 1;
    public static final int NOT_IN_USE = 2;
    public static final int HUH = 3;

    // ステータス
    private int status;

    /**
     * コンストラクタ
     */
    public PollMicrophoneMessage() {
        super(MESSAGE_TYPE);
    }

    /**
     * ステータス取得
     */
    public int getStatus() {
        // Returns 0, which is DEFAULT, until setStatus is called; setStatus accepts any int, not
        // only the four constants.
        return status;
    }

    /**
     * ステータス設定
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
