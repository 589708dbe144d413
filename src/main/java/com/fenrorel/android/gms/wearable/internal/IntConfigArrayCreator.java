/*
 * Reads a ConfigArrayPayload from a Parcel, taking an int from field 2 and an array of
 * ConnectionConfiguration from field 3, with each element built by
 * ConnectionConfiguration.CREATOR.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;
import com.fenrorel.android.gms.wearable.ConnectionConfiguration;

public final class IntConfigArrayCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int i = 0;
        // Stays null when field 3 is absent, so the payload can hold a null array rather than an
        // empty one.
        ConnectionConfiguration[] connectionConfigurationArr = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of the header int are the field number, and any number other than 2
            // or 3 is skipped.
            switch (65535 & readInt) {
                case 2:
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    connectionConfigurationArr = ParcelReader.createTypedArray(parcel, readInt, ConnectionConfiguration.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // ensureAtEnd compares the parcel position with end once the last field has been read.
        ParcelReader.ensureAtEnd(parcel, end);
        return new ConfigArrayPayload(i, connectionConfigurationArr);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new ConfigArrayPayload[size];
    }
}
