/*
 * Parcel creator that reads an int status code (field 2) and a nested ChannelConfig (field 3,
 * decoded with ChannelConfig.CREATOR) and returns them as a ChannelState. Unknown field ids are
 * skipped.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.ParcelReader;

public final class ConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = ParcelReader.validateObjectHeader(parcel);
        ChannelConfig channelConfig = null;
        int statusCode = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = parcel.readInt();
            // The low 16 bits of each header pick the field, and the full header is still passed
            // to the read or skip call.
            switch (65535 & readHeader) {
                case 2:
                    statusCode = ParcelReader.readInt(parcel, readHeader);
                    break;
                case 3:
                    channelConfig = ParcelReader.readParcelable(parcel, readHeader, ChannelConfig.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        ParcelReader.finishHeader(parcel, validateObjectHeader);
        // A missing field leaves statusCode at 0 and channelConfig null.
        return new ChannelState(statusCode, channelConfig);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ChannelState[size];
    }
}
