/*
 * Decodes a MessageRecord from a parcel record: field 2 is an int request id, field 3 the path,
 * field 4 a byte array of data and field 5 the node id. Other field ids are skipped.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

public final class SendMessageRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
        String nodeId = null;
        String path = null;
        byte[] data = null;
        int requestId = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // The low 16 bits choose the field. For example, a header whose low bits are 4 sends
            // its value to readByteArray.
            switch (65535 & readHeader) {
                case 2:
                    requestId = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 3:
                    path = ParcelReader.readString(parcel, readHeader);
                    break;
                case 4:
                    data = ParcelReader.readByteArray(parcel, readHeader);
                    break;
                case 5:
                    nodeId = ParcelReader.readString(parcel, readHeader);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        ParcelReader.finishHeader(parcel, validateObjectHeader);
        // Absent fields pass as 0 or null, and the node id comes last in the constructor, matching
        // its field id 5.
        return new MessageRecord(requestId, path, data, nodeId);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MessageRecord[size];
    }
}
