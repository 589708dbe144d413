package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;

import java.util.List;

/**
 * Stand-in for Play services' CapabilityInfoParcelable: a capability name and the nodes that declare it.
 */
final class ChannelEventRecord extends BaseSafeParcelable {
    static final Parcelable.Creator<ChannelEventRecord> CREATOR = new NodeListCreator();

    final String name;
    final List<NodeInfo> nodes;

    ChannelEventRecord(String name, List<NodeInfo> nodes) {
        this.name = name;
        this.nodes = nodes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeString(dest, 2, name);
        SafeParcelWriter.writeTypedList(dest, 3, nodes);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
