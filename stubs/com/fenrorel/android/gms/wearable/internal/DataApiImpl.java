package com.fenrorel.android.gms.wearable.internal;

import android.net.Uri;

import com.fenrorel.android.gms.common.api.CommonStatusCodes;
import com.fenrorel.android.gms.common.api.GoogleApiClient;
import com.fenrorel.android.gms.common.api.PendingResult;
import com.fenrorel.android.gms.common.api.Status;
import com.fenrorel.android.gms.common.api.f;
import com.fenrorel.android.gms.wearable.DataApi;
import com.fenrorel.android.gms.wearable.PutDataRequest;
import com.fenrorel.android.gms.wearable.g;
import com.fenrorel.android.gms.wearable.i;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Play services' DataApiImpl. Puts go to the wearable service as a call; queries and
 * deletes read the service's data layer of the client's application.
 */
public final class DataApiImpl implements DataApi {
    @Override
    public PendingResult<?> a(f client, PutDataRequest request) {
        GoogleApiClient googleApiClient = (GoogleApiClient) client;
        return googleApiClient.enqueue(new PutDataCall(googleApiClient, request));
    }

    /**
     * The items are read while this call runs, and the returned result's await ignores its
     * timeout. In Play services the query runs on the service, and await blocks until the query
     * finishes or the timeout passes.
     */
    @Override
    public PendingResult<i> a(f client, Uri uri) {
        final i result;
        if (client.d()) {
            WearableService service = WearableService.get(((GoogleApiClient) client).getContext());
            result = new i(new Status(CommonStatusCodes.SUCCESS), service.getDataItems(uri));
        } else {
            result = new i(new Status(CommonStatusCodes.API_NOT_CONNECTED), Collections.<g>emptyList());
        }
        return new PendingResult<i>() {
            @Override
            public i a(TimeUnit unit) {
                return result;
            }
        };
    }

    @Override
    public PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient client, Uri uri) {
        final Status status;
        if (client.isConnected()) {
            status = new Status(CommonStatusCodes.SUCCESS);
            WearableService.get(client.getContext()).deleteDataItems(uri);
        } else {
            status = new Status(CommonStatusCodes.API_NOT_CONNECTED);
        }
        final DeleteDataItemsResult result = new DeleteDataItemsResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        };
        return new PendingResult<DeleteDataItemsResult>() {
            @Override
            public DeleteDataItemsResult a(TimeUnit unit) {
                return result;
            }
        };
    }
}
