package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play services' PutDataResponse parcel: the status of a put and the item as stored.
 * Same layout as EventPayload.
 */
final class DataItemEvent extends EventPayload {
    static final Parcelable.Creator<DataItemEvent> CREATOR = new Parcelable.Creator<DataItemEvent>() {
        @Override
        public DataItemEvent createFromParcel(Parcel in) {
            EventPayload payload = (EventPayload) EventPayload.CREATOR.createFromParcel(in);
            return new DataItemEvent(payload.statusCode, payload.dataItem);
        }

        @Override
        public DataItemEvent[] newArray(int size) {
            return new DataItemEvent[size];
        }
    };

    DataItemEvent(int statusCode, DataItemHolder dataItem) {
        super(statusCode, dataItem);
    }
}
