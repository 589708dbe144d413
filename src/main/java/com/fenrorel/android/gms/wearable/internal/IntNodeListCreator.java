/*
 * Unparcels a NodeListEvent from an int in field 2 and a list of Node values in field 3, with each
 * element built by Node.CREATOR.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

import java.util.ArrayList;

public final class IntNodeListCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int i = 0;
        // A raw ArrayList filled by createTypedList; it stays null, not empty, when field 3 is
        // missing.
        ArrayList arrayList = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of the header pick the field and numbers other than 2 and 3 are
            // skipped; ensureAtEnd then checks the stop position.
            switch (65535 & readInt) {
                case 2:
                    i = ParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    arrayList = ParcelReader.createTypedList(parcel, readInt, Node.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new NodeListEvent(i, arrayList);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new NodeListEvent[size];
    }
}
