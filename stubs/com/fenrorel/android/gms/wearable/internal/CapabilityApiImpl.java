package com.fenrorel.android.gms.wearable.internal;

import com.fenrorel.android.gms.common.api.CommonStatusCodes;
import com.fenrorel.android.gms.common.api.GoogleApiClient;
import com.fenrorel.android.gms.common.api.PendingResult;
import com.fenrorel.android.gms.common.api.Status;
import com.fenrorel.android.gms.common.api.f;
import com.fenrorel.android.gms.wearable.a_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Play services' CapabilityApiImpl: the nodes of the client's wearable network that
 * declare a capability.
 */
public final class CapabilityApiImpl implements a_2 {
    @Override
    public PendingResult<a_3> a(f client, String capability) {
        List<NodeInfo> nodes = new ArrayList<>();
        Status status = new Status(CommonStatusCodes.API_NOT_CONNECTED);
        if (client.d()) {
            nodes = WearableService.get(((GoogleApiClient) client).getContext()).getCapableNodes(capability);
            status = new Status(CommonStatusCodes.SUCCESS);
        }
        final a_3 result = new ChannelEventResult(status, new ChannelEventInfo(new ChannelEventRecord(capability, nodes)));
        return new PendingResult<a_3>() {
            @Override
            public a_3 a(TimeUnit unit) {
                return result;
            }
        };
    }
}
