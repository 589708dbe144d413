package com.fenrorel.android.gms.wearable.internal;

import com.fenrorel.android.gms.common.api.Result;
import com.fenrorel.android.gms.common.api.Status;
import com.fenrorel.android.gms.wearable.DataApi;

/**
 * Stand-in for Play services' DataApi.DataItemResult: the status of a put and the item as stored.
 */
final class DataItemResult implements DataApi.DataListener, Result {
    private final Status status;
    final DataItemHolder dataItem;

    DataItemResult(Status status, DataItemHolder dataItem) {
        this.status = status;
        this.dataItem = dataItem;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
