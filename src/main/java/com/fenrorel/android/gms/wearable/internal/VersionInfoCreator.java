/*
 * Reads a parcel record whose only known field, id 2, is an int status code, and returns it as a
 * StatusInfo. Every other field id is skipped.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

public final class VersionInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
        int statusCode = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            switch (65535 & readHeader) {
                case 2:
                    statusCode = ParcelReader.readInt(parcel, readHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        ParcelReader.finishHeader(parcel, validateObjectHeader);
        // A record without field 2 produces StatusInfo(0).
        return new StatusInfo(statusCode);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StatusInfo[size];
    }
}
