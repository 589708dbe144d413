package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;

import java.util.List;

/**
 * Stand-in for Play services' GetConnectedNodesResponse parcel: a status code and the connected nodes.
 */
final class NodeListEvent extends BaseSafeParcelable {
    static final Parcelable.Creator<NodeListEvent> CREATOR = new IntNodeListCreator();

    final int statusCode;
    final List<Node> nodes;

    NodeListEvent(int statusCode, List<Node> nodes) {
        this.statusCode = statusCode;
        this.nodes = nodes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeInt(dest, 2, statusCode);
        SafeParcelWriter.writeTypedList(dest, 3, nodes);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
