package com.fenrorel.android.gms.wearable.internal;

import com.fenrorel.android.gms.common.api.Status;
import com.fenrorel.android.gms.wearable.ChannelApi;
import com.fenrorel.android.gms.wearable.a_2;

/**
 * Stand-in for Play services' GetCapabilityResult: the status of the query and the capability.
 */
final class ChannelEventResult implements ChannelApi.ChannelListener, a_2.a_3 {
    private final Status status;
    private final ChannelEventInfo capability;

    ChannelEventResult(Status status, ChannelEventInfo capability) {
        this.status = status;
        this.capability = capability;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public Status a() {
        return status;
    }

    @Override
    public a_2.CapabilityInfo b() {
        return capability;
    }
}
