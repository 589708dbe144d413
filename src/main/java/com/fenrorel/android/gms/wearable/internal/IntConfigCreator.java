/*
 * Unparcels a ConfigPayload made of an int in field 2 and a single ConnectionConfiguration in
 * field 3, which is built through its own CREATOR.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;
import com.fenrorel.android.gms.wearable.ConnectionConfiguration;

public final class IntConfigCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int i = 0;
        // Stays null if the parcel carries no field 3; a missing field 2 likewise leaves the int
        // at 0.
        ConnectionConfiguration connectionConfiguration = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Field numbers come from the low 16 bits of each header, and anything other than 2 or
            // 3 is passed over.
            switch (65535 & readInt) {
                case 2:
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    connectionConfiguration = ParcelReader.createParcelable(parcel, readInt, ConnectionConfiguration.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ConfigPayload(i, connectionConfiguration);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new ConfigPayload[size];
    }
}
