package com.fenrorel.android.gms.wearable.internal;

import android.content.Context;

import com.fenrorel.android.gms.common.api.Api;

/**
 * Stand-in for Play services' WearableClientImpl: the connection to the device's wearable service,
 * which in the stand-in lives in this process (WearableService).
 */
public final class WearableClient implements Api.ApiClient {
    private final Context context;

    public WearableClient(Context context) {
        this.context = context;
    }

    public IWearableService getService() {
        return WearableService.get(context);
    }
}
