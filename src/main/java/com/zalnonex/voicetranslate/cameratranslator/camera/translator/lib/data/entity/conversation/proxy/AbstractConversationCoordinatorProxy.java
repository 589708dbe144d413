package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.proxy;

import android.content.Context;

import com.zalnonex.voicetranslate.cameratranslator.camera.translator.data.entity.conversation.PhoneToLocalConversationCoordinatorProxy;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib.data.entity.conversation.message.AbstractConversationMessage;
import com.zalnonex.voicetranslate.cameratranslator.camera.translator.litranslate.coordinator.ConversationCoordinator;

/**
 * The way a conversation manager reaches the conversation's coordinator.
 */
public abstract class AbstractConversationCoordinatorProxy {

    public abstract void sendMessageToCoordinator(Context context, AbstractConversationMessage message);

    /**
     * The proxy to the coordinator that sent an invitation: a coordinator running on this phone is
     * reached through the local conversation service. Null for a coordinator elsewhere.
     */
    public static AbstractConversationCoordinatorProxy buildConversationCoordinatorProxy(String coordinatorId,
                                                                                         String coordinatorType,
                                                                                         String managerType) {
        // Only the phone coordinator type is matched. coordinatorId and managerType do not change
        // the result, and any other type, null included, gives null.
        if (ConversationCoordinator.TYPE_ANDROID_PHONE.equals(coordinatorType)) {
            // Builds a new proxy on every call.
            return new PhoneToLocalConversationCoordinatorProxy();
        }
        return null;
    }
}
