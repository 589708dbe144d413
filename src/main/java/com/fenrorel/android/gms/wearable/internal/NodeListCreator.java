/*
 * Decodes a parcel record holding a string (field 2) and a list of NodeInfo (field 3, read with
 * NodeInfo.CREATOR) into a ChannelEventRecord, skipping unknown field ids.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

import java.util.ArrayList;

public final class NodeListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
        String name = null;
        ArrayList nodes = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            switch (65535 & readHeader) {
                case 2:
                    name = ParcelReader.readString(parcel, readHeader);
                    break;
                case 3:
                    // Stays null, not empty, when field 3 is absent.
                    nodes = ParcelReader.readTypedList(parcel, readHeader, NodeInfo.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        ParcelReader.finishHeader(parcel, validateObjectHeader);
        // Both values go to the constructor as read, even when null.
        return new ChannelEventRecord(name, nodes);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ChannelEventRecord[size];
    }
}
