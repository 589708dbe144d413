package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;

/**
 * Stand-in for Play services' capability record parcel: a capability, a node id and a timestamp.
 */
final class CapabilityInfo extends BaseSafeParcelable {
    static final Parcelable.Creator<CapabilityInfo> CREATOR = new CapabilityInfoCreator();

    final String capability;
    final String nodeId;
    final long timestamp;

    CapabilityInfo(String capability, String nodeId, long timestamp) {
        this.capability = capability;
        this.nodeId = nodeId;
        this.timestamp = timestamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeString(dest, 2, capability);
        SafeParcelWriter.writeString(dest, 3, nodeId);
        SafeParcelWriter.writeLong(dest, 4, timestamp);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
