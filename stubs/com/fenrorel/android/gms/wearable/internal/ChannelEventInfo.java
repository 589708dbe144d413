package com.fenrorel.android.gms.wearable.internal;

import com.fenrorel.android.gms.wearable.a_2;
import com.fenrorel.android.gms.wearable.m;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Play services' CapabilityInfo: a capability and the nodes that declare it.
 */
final class ChannelEventInfo implements a_2.CapabilityInfo {
    private final ChannelEventRecord record;

    ChannelEventInfo(ChannelEventRecord record) {
        this.record = record;
    }

    @Override
    public Set<m> b() {
        return new HashSet<m>(record.nodes);
    }
}
