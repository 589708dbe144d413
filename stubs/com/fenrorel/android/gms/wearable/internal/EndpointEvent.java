package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;

/**
 * Stand-in for Play services' SendMessageResponse parcel: a status code and the request id of the message.
 */
final class EndpointEvent extends BaseSafeParcelable {
    static final Parcelable.Creator<EndpointEvent> CREATOR = new ConnectionInfoCreator();

    final int statusCode;
    final int requestId;

    EndpointEvent(int statusCode, int requestId) {
        this.statusCode = statusCode;
        this.requestId = requestId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeInt(dest, 2, statusCode);
        SafeParcelWriter.writeInt(dest, 3, requestId);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
