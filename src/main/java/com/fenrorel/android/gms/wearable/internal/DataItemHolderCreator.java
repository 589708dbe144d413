/*
 * Reads an int status code (field 2) and a nested DataItemHolder (field 3, decoded with
 * DataItemHolder.CREATOR) from a parcel record and wraps them in an AssetHolder. Other field ids
 * are skipped.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

public final class DataItemHolderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int statusCode = 0;
        int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
        DataItemHolder dataItemHolder = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // Only the low 16 bits name the field, and the whole header goes to the read call.
            switch (65535 & readHeader) {
                case 2:
                    statusCode = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 3:
                    dataItemHolder = ParcelReader.readParcelable(parcel, readHeader, DataItemHolder.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        ParcelReader.finishHeader(parcel, validateObjectHeader);
        // Without field 3 the AssetHolder gets a null holder. If field 2 is also absent, its
        // status is 0.
        return new AssetHolder(statusCode, dataItemHolder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AssetHolder[size];
    }
}
