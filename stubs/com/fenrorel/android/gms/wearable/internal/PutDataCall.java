package com.fenrorel.android.gms.wearable.internal;

import android.os.RemoteException;

import com.fenrorel.android.gms.common.api.Api;
import com.fenrorel.android.gms.common.api.GoogleApiClient;
import com.fenrorel.android.gms.common.api.Result;
import com.fenrorel.android.gms.common.api.Status;
import com.fenrorel.android.gms.wearable.PutDataRequest;

/**
 * Stand-in for Play services' putDataItem call; the reply comes through DataChangeDeliverer.
 */
final class PutDataCall extends WearableApiCall {
    private final PutDataRequest request;

    PutDataCall(GoogleApiClient client, PutDataRequest request) {
        super(client);
        this.request = request;
    }

    @Override
    protected Result createFailedResult(Status status) {
        return new DataItemResult(status, null);
    }

    @Override
    protected void doExecute(Api.ApiClient apiClient) throws RemoteException {
        ((WearableClient) apiClient).getService().putData(new DataChangeDeliverer(this), request);
    }
}
