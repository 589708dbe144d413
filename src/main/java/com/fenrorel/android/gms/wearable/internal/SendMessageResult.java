/*
 * Pairs a send's Status with its message id, which is -1 for a failed send. Only the status has a
 * getter here.
 */
package com.fenrorel.android.gms.wearable.internal;

import com.fenrorel.android.gms.common.api.Status;
import com.fenrorel.android.gms.wearable.MessageApi;

public final class SendMessageResult implements MessageApi.SendMessageResult {
    private final int messageId;
    private final Status status;

    public SendMessageResult(Status status, int messageId) {
        this.status = status;
        this.messageId = messageId;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
