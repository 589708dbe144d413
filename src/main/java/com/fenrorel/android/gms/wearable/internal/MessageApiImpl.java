/*
 * Sends a message by wrapping the node id, path and payload in a SendMessageCall and enqueuing it
 * on the client, which returns the pending result.
 */
package com.fenrorel.android.gms.wearable.internal;

import com.fenrorel.android.gms.common.api.GoogleApiClient;
import com.fenrorel.android.gms.common.api.PendingResult;
import com.fenrorel.android.gms.wearable.MessageApi;

public final class MessageApiImpl implements MessageApi {
    @Override
    public final PendingResult<MessageApi.SendMessageResult> sendMessage(GoogleApiClient googleApiClient, String nodeId, String path, byte[] payload) {
        return googleApiClient.enqueue(new SendMessageCall(googleApiClient, nodeId, path, payload));
    }
}
