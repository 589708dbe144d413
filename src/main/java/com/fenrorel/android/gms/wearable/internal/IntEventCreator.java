/*
 * Reconstructs an EventPayload from a Parcel, reading an int from field 2 and a nested
 * DataItemHolder from field 3 through DataItemHolder.CREATOR.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

public final class IntEventCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int i = 0;
        // Stays null unless field 3 appears before end; the int likewise defaults to 0.
        DataItemHolder dataItemHolder = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The field number is the header int masked to its low 16 bits. Unrecognised numbers
            // are skipped and reading continues with the next header.
            switch (65535 & readInt) {
                case 2:
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    dataItemHolder = ParcelReader.createParcelable(parcel, readInt, DataItemHolder.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new EventPayload(i, dataItemHolder);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new EventPayload[size];
    }
}
