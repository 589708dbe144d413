package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;

/**
 * Stand-in for Play services' MessageEventParcelable: a message as a node receives it (request id, path, bytes, sending node).
 */
public final class MessageRecord extends BaseSafeParcelable {
    static final Parcelable.Creator<MessageRecord> CREATOR = new SendMessageRequestCreator();

    public final int requestId;
    public final String path;
    public final byte[] data;
    public final String sourceNodeId;

    MessageRecord(int requestId, String path, byte[] data, String sourceNodeId) {
        this.requestId = requestId;
        this.path = path;
        this.data = data;
        this.sourceNodeId = sourceNodeId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeInt(dest, 2, requestId);
        SafeParcelWriter.writeString(dest, 3, path);
        SafeParcelWriter.writeByteArray(dest, 4, data);
        SafeParcelWriter.writeString(dest, 5, sourceNodeId);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
