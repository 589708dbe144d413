package com.fenrorel.android.gms.wearable;

import android.content.Context;

import com.fenrorel.android.gms.common.api.Api;
import com.fenrorel.android.gms.wearable.internal.CapabilityApiImpl;
import com.fenrorel.android.gms.wearable.internal.DataApiImpl;
import com.fenrorel.android.gms.wearable.internal.NodeApiImpl;
import com.fenrorel.android.gms.wearable.internal.WearableClient;

/**
 * Stand-in for Play services' Wearable under its short name: a is DataApi, b CapabilityApi, d
 * NodeApi, f the API to add to a client. Wearable holds the same objects under their full names.
 */
public class p {
    public static final Api f = new Api() {
        @Override
        public Api.ApiClient buildClient(Context context) {
            return new WearableClient(context);
        }
    };
    public static final DataApi a = new DataApiImpl();
    public static final a_2 b = new CapabilityApiImpl();
    public static final NodeApi d = new NodeApiImpl();
}
