package com.fenrorel.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

/**
 * Stand-in for Play services' WiFi creator: reads the fields (ids 2 and up) that
 * Barcode.WiFi.writeToParcel writes.
 */
public final class n implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        String ssid = null;
        String password = null;
        int encryptionType = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (header & 0xFFFF) {
                case 2:
                    ssid = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    password = ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    encryptionType = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new Barcode.WiFi(ssid, password, encryptionType);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Barcode.WiFi[size];
    }
}
