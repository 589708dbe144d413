/*
 * Reads an FdPayload from a Parcel: an int in field 2 and a ParcelFileDescriptor in field 3, read
 * through ParcelFileDescriptor.CREATOR inside one object header.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

public final class IntFdCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // end marks where this object's fields stop, and each pass of the loop consumes one field
        // header plus its value.
        int end = ParcelReader.validateObjectHeader(parcel);
        int i = 0;
        ParcelFileDescriptor parcelFileDescriptor = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Only field numbers 2 and 3 are kept after masking to the low 16 bits; missing fields
            // leave the values at 0 and null.
            switch (65535 & readInt) {
                case 2:
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    parcelFileDescriptor = ParcelReader.createParcelable(parcel, readInt, ParcelFileDescriptor.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new FdPayload(i, parcelFileDescriptor);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new FdPayload[size];
    }
}
