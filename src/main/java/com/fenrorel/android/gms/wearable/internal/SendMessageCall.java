/*
 * Asynchronous send of a byte payload to a node and path through the wearable service. The
 * arguments are stored at construction and passed unchanged when the call executes, and a
 * SendMessageDeliverer wrapping this call receives the reply.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.RemoteException;

import com.fenrorel.android.gms.common.api.Api;
import com.fenrorel.android.gms.common.api.GoogleApiClient;
import com.fenrorel.android.gms.common.api.Result;
import com.fenrorel.android.gms.common.api.Status;

final class SendMessageCall extends WearableApiCall {
    private String nodeId;
    private String path;
    private byte[] payload;

    @Override
    protected final Result createFailedResult(Status fail) {
        // A failed send reports message id -1 together with the failure status.
        return new SendMessageResult(fail, -1);
    }

    SendMessageCall(GoogleApiClient client, String nodeId, String path, byte[] payload) {
        super(client);
        this.nodeId = nodeId;
        this.path = path;
        this.payload = payload;
    }

    @Override
    protected final void doExecute(Api.ApiClient apiClient) throws RemoteException {
        ((IWearableService) ((WearableClient) apiClient).getService()).sendMessage(new SendMessageDeliverer(this), this.nodeId, this.path, this.payload);
    }
}
