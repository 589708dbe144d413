package com.fenrorel.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

/**
 * Stand-in for Play services' Email creator: reads the fields (ids 2 and up) that
 * Barcode.Email.writeToParcel writes.
 */
public final class h implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int type = 0;
        String address = null;
        String subject = null;
        String body = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & 0xFFFF) {
                case 2:
                    type = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    address = ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    subject = ParcelReader.readString(parcel, header);
                    break;
                case 5:
                    body = ParcelReader.readString(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new Barcode.Email(type, address, subject, body);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Barcode.Email[size];
    }
}
