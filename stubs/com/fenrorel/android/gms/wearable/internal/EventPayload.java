package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;

/**
 * Stand-in for Play services' status-and-data-item reply parcel, read by IntEventCreator.
 */
class EventPayload extends BaseSafeParcelable {
    static final Parcelable.Creator<EventPayload> CREATOR = new IntEventCreator();

    final int statusCode;
    final DataItemHolder dataItem;

    EventPayload(int statusCode, DataItemHolder dataItem) {
        this.statusCode = statusCode;
        this.dataItem = dataItem;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeInt(dest, 2, statusCode);
        SafeParcelWriter.writeParcelable(dest, 3, dataItem, flags);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
