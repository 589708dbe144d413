/*
 * Decodes a ConnectionInfo from a parcel record. Field 2 is an int status code, field 3 a long
 * time, and field 4 a list of CapabilityInfo read element by element with CapabilityInfo.CREATOR.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

import java.util.ArrayList;

public final class ConnectionInfoCreator2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int statusCode = 0;
        int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
        long time = 0;
        ArrayList capabilities = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            switch (65535 & readHeader) {
                case 2:
                    statusCode = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 3:
                    time = ParcelReader.readLong(parcel, readHeader);
                    break;
                case 4:
                    // If field 4 never appears, capabilities stays null rather than empty, and
                    // null is what ConnectionInfo receives.
                    capabilities = ParcelReader.readTypedList(parcel, readHeader, CapabilityInfo.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        ParcelReader.finishHeader(parcel, validateObjectHeader);
        // The field ids alone decide which variable is set, so the order of fields in the parcel
        // does not matter.
        return new ConnectionInfo(statusCode, time, capabilities);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConnectionInfo[size];
    }
}
