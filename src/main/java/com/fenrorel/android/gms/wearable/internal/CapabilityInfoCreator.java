/*
 * Rebuilds a CapabilityInfo from a parcel by reading a header-delimited record field by field.
 * Fields 2 and 3 are strings passed as the capability and node id, field 4 is a long timestamp,
 * and any other field id is skipped.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

public final class CapabilityInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String capability = null;
        long timestamp = 0L;
        int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
        String nodeId = null;

        // validateObjectHeader returns the record's end position, so the loop stops there. Fields
        // may arrive in any order, and a repeated id overwrites the earlier value.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            switch (65535 & readHeader) {
                case 2:
                    capability = ParcelReader.readString(parcel, readHeader);
                    break;
                case 3:
                    nodeId = ParcelReader.readString(parcel, readHeader);
                    break;
                case 4:
                    timestamp = ParcelReader.readLong(parcel, readHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readHeader);
            }
        }

        ParcelReader.finishHeader(parcel, validateObjectHeader);
        // Fields missing from the parcel reach the constructor as null or 0L.
        return new CapabilityInfo(capability, nodeId, timestamp);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CapabilityInfo[size];
    }
}
