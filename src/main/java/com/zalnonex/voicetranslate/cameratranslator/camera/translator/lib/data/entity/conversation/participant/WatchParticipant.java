package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.participant;

import android.content.Context;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message.AbstractConversationMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.wear.LiTranslateSession;

/**
 * A participant on a paired watch; its id is the watch's node id, and its messages go to the
 * watch through the watch session.
 */
public class WatchParticipant extends AbstractParticipant {
    public WatchParticipant() {
        deviceType = "DEVICE_TYPE_WATCH";
    }

    @Override
    public void sendMessage(Context context, AbstractConversationMessage message) {
        // id must already hold the watch's node id, which is where the message is sent. The
        // message type travels beside the serialized message.
        LiTranslateSession.sendConversationMessage(context, id, message.getMessageType(),
                AbstractConversationMessage.serializeMessage(message));
    }
}
