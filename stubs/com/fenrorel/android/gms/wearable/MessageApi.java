package com.fenrorel.android.gms.wearable;

import com.fenrorel.android.gms.common.api.GoogleApiClient;
import com.fenrorel.android.gms.common.api.PendingResult;
import com.fenrorel.android.gms.common.api.Result;

/**
 * Stand-in for Play services' MessageApi: one-way messages to a node.
 */
public interface MessageApi {
    PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data);

    interface SendMessageResult extends Result {
    }
}
