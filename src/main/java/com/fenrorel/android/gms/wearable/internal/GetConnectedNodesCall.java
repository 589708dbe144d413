/*
 * Asynchronous call that asks the wearable service for the connected nodes. The call itself is
 * handed to a NodeListDeliverer as the result callback, so the service's reply completes this
 * call.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.RemoteException;

import com.fenrorel.android.gms.common.api.Api;
import com.fenrorel.android.gms.common.api.GoogleApiClient;
import com.fenrorel.android.gms.common.api.Result;
import com.fenrorel.android.gms.common.api.Status;

import java.util.ArrayList;

final class GetConnectedNodesCall extends WearableApiCall {
    @Override
    protected final Result createFailedResult(Status fail) {
        // On failure the result carries an empty list, not null, so callers can iterate getNodes
        // without a null check.
        return new ConnectedNodesResult(fail, new ArrayList<>());
    }

    GetConnectedNodesCall(GoogleApiClient client) {
        super(client);
    }

    @Override
    protected final void doExecute(Api.ApiClient apiClient) throws RemoteException {
        ((IWearableService) ((WearableClient) apiClient).getService()).getConnectedNodes(new NodeListDeliverer(this));
    }
}
