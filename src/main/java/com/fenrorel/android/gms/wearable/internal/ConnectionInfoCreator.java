/*
 * Decodes a parcel record holding two ints, field 2 as the event and field 3 as the detail, into
 * an EndpointEvent. Other field ids are skipped, so extra fields do not break reading.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

public final class ConnectionInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int detail = 0;
        int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
        int event = 0;
        // Reads until the end position from validateObjectHeader. For example, a record carrying
        // only field 2 = 7 yields EndpointEvent(7, 0).
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            switch (65535 & readHeader) {
                case 2:
                    event = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 3:
                    detail = ParcelReader.readInt(parcel, readHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        ParcelReader.finishHeader(parcel, validateObjectHeader);
        return new EndpointEvent(event, detail);
    }

    @Override
    public final Object[] newArray(int size) {
        return new EndpointEvent[size];
    }
}
