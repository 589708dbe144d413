/*
 * Builds a NodeInfo from a parcel record holding a node id (field 2), a display name (field 3), an
 * int hops value (field 4) and a boolean inRange flag (field 5). Any other field id is skipped.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

public final class NodeInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
        String displayName = null;
        String id = null;
        int hops = 0;
        boolean inRange = false;
        // Loops to the end position from validateObjectHeader, and missing fields keep their
        // defaults of null, 0 and false.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            switch (65535 & readHeader) {
                case 2:
                    id = ParcelReader.readString(parcel, readHeader);
                    break;
                case 3:
                    displayName = ParcelReader.readString(parcel, readHeader);
                    break;
                case 4:
                    hops = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 5:
                    inRange = ParcelReader.readBoolean(parcel, readHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        ParcelReader.finishHeader(parcel, validateObjectHeader);
        // The constructor order is id, display name, hops, inRange, which follows the field ids
        // rather than the order the locals are declared.
        return new NodeInfo(id, displayName, hops, inRange);
    }

    @Override
    public final Object[] newArray(int size) {
        return new NodeInfo[size];
    }
}
