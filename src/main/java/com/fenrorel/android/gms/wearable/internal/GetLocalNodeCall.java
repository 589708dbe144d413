/*
 * Asks the wearable service for the local node and routes the reply through a LocalNodeDeliverer
 * that wraps this call as its result callback.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.RemoteException;

import com.fenrorel.android.gms.common.api.Api;
import com.fenrorel.android.gms.common.api.GoogleApiClient;
import com.fenrorel.android.gms.common.api.Result;
import com.fenrorel.android.gms.common.api.Status;

final class GetLocalNodeCall extends WearableApiCall {
    @Override
    protected final Result createFailedResult(Status fail) {
        // The failed result has a null node, so callers must check the status before using
        // getNode.
        return new LocalNodeResult(fail, null);
    }

    GetLocalNodeCall(GoogleApiClient client) {
        super(client);
    }

    @Override
    protected final void doExecute(Api.ApiClient apiClient) throws RemoteException {
        ((IWearableService) ((WearableClient) apiClient).getService()).getLocalNode(new LocalNodeDeliverer(this));
    }
}
