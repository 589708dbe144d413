package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

/**
 * Stand-in for Play services' DataItemAssetParcelable creator: reads the id (field 2) and key
 * (field 3) that DataItemAssetParcelable.writeToParcel writes.
 */
final class DataItemAssetCreator implements Parcelable.Creator<DataItemAssetParcelable> {
    @Override
    public DataItemAssetParcelable createFromParcel(Parcel in) {
        int end = ParcelReader.validateObjectHeader(in);
        String id = null;
        String key = null;
        while (in.dataPosition() < end) {
            int header = in.readInt();
            switch (header & 0xFFFF) {
                case 2:
                    id = ParcelReader.readString(in, header);
                    break;
                case 3:
                    key = ParcelReader.readString(in, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(in, end);
        return new DataItemAssetParcelable(id, key);
    }

    @Override
    public DataItemAssetParcelable[] newArray(int size) {
        return new DataItemAssetParcelable[size];
    }
}
