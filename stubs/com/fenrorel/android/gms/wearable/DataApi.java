package com.fenrorel.android.gms.wearable;

import android.net.Uri;

import com.fenrorel.android.gms.common.api.GoogleApiClient;
import com.fenrorel.android.gms.common.api.PendingResult;
import com.fenrorel.android.gms.common.api.Result;
import com.fenrorel.android.gms.common.api.f;

/**
 * Stand-in for Play services' DataApi, the data items shared by the nodes. Some callers reach it
 * by its short members: a(client, request) is putDataItem, a(client, uri) is getDataItems (its
 * result an i, the DataItemBuffer).
 */
public interface DataApi {
    PendingResult<?> a(f client, PutDataRequest request);

    PendingResult<i> a(f client, Uri uri);

    PendingResult<DeleteDataItemsResult> deleteDataItems(GoogleApiClient client, Uri uri);

    interface DeleteDataItemsResult extends Result {
    }

    /** The result of putting one data item (named so by the callers). */
    interface DataListener {
    }
}
