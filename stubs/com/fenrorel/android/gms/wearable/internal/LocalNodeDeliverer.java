package com.fenrorel.android.gms.wearable.internal;

import com.fenrorel.android.gms.common.api.internal.ResultCallback;
import com.fenrorel.android.gms.wearable.NodeApi;

/**
 * Stand-in for Play services' GetLocalNode callback: delivers the node of the reply once.
 */
final class LocalNodeDeliverer extends ResultDeliverer<NodeApi.LocalNodeResult> {
    LocalNodeDeliverer(ResultCallback<NodeApi.LocalNodeResult> resultCallback) {
        super(resultCallback);
    }

    @Override
    public void onNodeChanged(NodePayload payload) {
        deliver(new LocalNodeResult(WearableStatusCodes.statusFromCode(payload.statusCode), payload.node));
    }
}
