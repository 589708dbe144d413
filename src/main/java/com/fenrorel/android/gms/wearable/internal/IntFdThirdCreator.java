/*
 * Produces an FdPayloadThird from a Parcel, taking an int from field 2 and a ParcelFileDescriptor
 * from field 3. It decodes the same layout as IntFdCreator and IntFdAltCreator and differs only in
 * the class it builds.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

public final class IntFdThirdCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int i = 0;
        ParcelFileDescriptor parcelFileDescriptor = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Headers are masked with 65535 to get the field number. Fields other than 2 and 3 are
            // skipped, and an absent descriptor stays null.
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
        return new FdPayloadThird(i, parcelFileDescriptor);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new FdPayloadThird[size];
    }
}
