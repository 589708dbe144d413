package com.fenrorel.android.gms.wearable.internal;

import com.fenrorel.android.gms.common.api.internal.ResultCallback;
import com.fenrorel.android.gms.wearable.MessageApi;

/**
 * Stand-in for Play services' SendMessage callback: delivers the status and request id once.
 */
final class SendMessageDeliverer extends ResultDeliverer<MessageApi.SendMessageResult> {
    SendMessageDeliverer(ResultCallback<MessageApi.SendMessageResult> resultCallback) {
        super(resultCallback);
    }

    @Override
    public void onEndpointChanged(EndpointEvent event) {
        deliver(new SendMessageResult(WearableStatusCodes.statusFromCode(event.statusCode), event.requestId));
    }
}
