package com.fenrorel.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

/**
 * Stand-in for Play services' Sms creator: reads the fields (ids 2 and up) that
 * Barcode.Sms.writeToParcel writes.
 */
public final class l implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        String phoneNumber = null;
        String message = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & 0xFFFF) {
                case 2:
                    phoneNumber = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    message = ParcelReader.readString(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new Barcode.Sms(phoneNumber, message);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Barcode.Sms[size];
    }
}
