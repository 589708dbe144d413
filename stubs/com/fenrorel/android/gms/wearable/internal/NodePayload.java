package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;

/**
 * Stand-in for Play services' GetLocalNodeResponse parcel: a status code and this device's node.
 */
final class NodePayload extends BaseSafeParcelable {
    static final Parcelable.Creator<NodePayload> CREATOR = new IntNodeCreator();

    final int statusCode;
    final Node node;

    NodePayload(int statusCode, Node node) {
        this.statusCode = statusCode;
        this.node = node;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeInt(dest, 2, statusCode);
        SafeParcelWriter.writeParcelable(dest, 3, node, flags);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
