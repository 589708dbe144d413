package com.fenrorel.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

/**
 * Stand-in for Play services' Phone creator: reads the fields (ids 2 and up) that
 * Barcode.Phone.writeToParcel writes.
 */
public final class k implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int type = 0;
        String number = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & 0xFFFF) {
                case 2:
                    type = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    number = ParcelReader.readString(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new Barcode.Phone(type, number);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Barcode.Phone[size];
    }
}
