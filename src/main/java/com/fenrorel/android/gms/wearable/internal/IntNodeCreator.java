/*
 * Rebuilds a NodePayload from a Parcel using the int in field 2 and a Node in field 3, with the
 * Node read by Node.CREATOR.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

public final class IntNodeCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int i = 0;
        // Stays null unless field 3 is present; i likewise stays 0 without field 2.
        Node node = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Field numbers are the low 16 bits of the header int, and unknown ones are skipped.
            switch (65535 & readInt) {
                case 2:
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    node = ParcelReader.createParcelable(parcel, readInt, Node.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new NodePayload(i, node);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new NodePayload[size];
    }
}
