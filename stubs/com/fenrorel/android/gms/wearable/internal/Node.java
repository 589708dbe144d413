package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;
import com.fenrorel.android.gms.wearable.m;

/**
 * Stand-in for Play services' NodeParcelable: a node's id, display name, hop count and whether it
 * is nearby. Read back by NodeInfoCreator, which builds the NodeInfo form.
 */
public class Node extends BaseSafeParcelable implements m {
    static final Parcelable.Creator<Node> CREATOR = new NodeInfoCreator();

    private final String id;
    private final String displayName;
    private final int hops;
    private final boolean nearby;

    Node(String id, String displayName, int hops, boolean nearby) {
        this.id = id;
        this.displayName = displayName;
        this.hops = hops;
        this.nearby = nearby;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean isNearby() {
        return nearby;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeString(dest, 2, id);
        SafeParcelWriter.writeString(dest, 3, displayName);
        SafeParcelWriter.writeInt(dest, 4, hops);
        SafeParcelWriter.writeBoolean(dest, 5, nearby);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }

    @Override
    public String toString() {
        return "Node{" + displayName + ", id=" + id + ", hops=" + hops + ", isNearby=" + nearby + "}";
    }
}
