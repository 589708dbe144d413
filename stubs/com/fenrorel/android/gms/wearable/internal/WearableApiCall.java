package com.fenrorel.android.gms.wearable.internal;

import com.fenrorel.android.gms.common.api.GoogleApiClient;
import com.fenrorel.android.gms.common.api.Result;
import com.fenrorel.android.gms.common.api.internal.ApiMethodImpl;
import com.fenrorel.android.gms.wearable.Wearable;

/**
 * Stand-in for Play services' wearable call base: a call that runs against the Wearable API's
 * client (a WearableClient) of the GoogleApiClient it is enqueued on.
 */
abstract class WearableApiCall<R extends Result> extends ApiMethodImpl<R> {
    WearableApiCall(GoogleApiClient client) {
        super(Wearable.API);
    }
}
