/*
 * Turns a Parcel into an FdPayloadAlt holding an int from field 2 and a ParcelFileDescriptor from
 * field 3, with the descriptor rebuilt by the platform's ParcelFileDescriptor.CREATOR.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

public final class IntFdAltCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int i = 0;
        // Stays null when the sender wrote no field 3, so the payload may carry no descriptor.
        ParcelFileDescriptor parcelFileDescriptor = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of each header name the field and other fields are skipped; after
            // the loop, ensureAtEnd checks that the position reached end.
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
        return new FdPayloadAlt(i, parcelFileDescriptor);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new FdPayloadAlt[size];
    }
}
