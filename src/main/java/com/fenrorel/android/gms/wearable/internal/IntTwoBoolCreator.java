/*
 * Reads a TwoBoolPayload from a Parcel: an int from field 2 and two booleans from fields 3 and 4,
 * passed to the constructor in that field order.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

public final class IntTwoBoolCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int i = 0;
        boolean flag = false;
        // Holds field 4, which, like the other values, keeps its default of false when the parcel
        // omits it.
        boolean secondFlag = false;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Masking to the low 16 bits yields the field number: 3 sets flag, 4 sets secondFlag,
            // and anything else is skipped.
            switch (65535 & readInt) {
                case 2:
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    flag = ParcelReader.readBoolean(parcel, readInt);
                    break;
                case 4:
                    secondFlag = ParcelReader.readBoolean(parcel, readInt);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new TwoBoolPayload(i, flag, secondFlag);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new TwoBoolPayload[size];
    }
}
