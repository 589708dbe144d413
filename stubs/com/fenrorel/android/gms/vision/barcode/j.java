package com.fenrorel.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

/**
 * Stand-in for Play services' PersonName creator: reads the fields (ids 2 and up) that
 * Barcode.PersonName.writeToParcel writes.
 */
public final class j implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        String formattedName = null;
        String pronunciation = null;
        String prefix = null;
        String first = null;
        String middle = null;
        String last = null;
        String suffix = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & 0xFFFF) {
                case 2:
                    formattedName = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    pronunciation = ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    prefix = ParcelReader.readString(parcel, header);
                    break;
                case 5:
                    first = ParcelReader.readString(parcel, header);
                    break;
                case 6:
                    middle = ParcelReader.readString(parcel, header);
                    break;
                case 7:
                    last = ParcelReader.readString(parcel, header);
                    break;
                case 8:
                    suffix = ParcelReader.readString(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new Barcode.PersonName(formattedName, pronunciation, prefix, first, middle, last, suffix);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Barcode.PersonName[size];
    }
}
