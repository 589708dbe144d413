/*
 * Converts a data item event from the service into a DataItemResult holding its Status and data
 * item, and passes that result once to the waiting callback.
 */
package com.fenrorel.android.gms.wearable.internal;

import com.fenrorel.android.gms.common.api.internal.ResultCallback;
import com.fenrorel.android.gms.wearable.DataApi;

final class DataChangeDeliverer extends ResultDeliverer<DataApi.DataListener> {
    public DataChangeDeliverer(ResultCallback<DataApi.DataListener> resultCallback) {
        super(resultCallback);
    }

    @Override
    public final void onMessageReceived(DataItemEvent dataItemEvent) {
        deliver(new DataItemResult(WearableStatusCodes.statusFromCode(dataItemEvent.statusCode), dataItemEvent.dataItem));
    }
}
