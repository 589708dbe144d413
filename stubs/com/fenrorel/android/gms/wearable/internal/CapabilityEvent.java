package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.ParcelReader;
import com.fenrorel.android.gms.internal.SafeParcelWriter;

/**
 * Stand-in for Play services' GetCapabilityResponse parcel: a status code and the capability.
 */
final class CapabilityEvent extends BaseSafeParcelable {
    static final Parcelable.Creator<CapabilityEvent> CREATOR = new Parcelable.Creator<CapabilityEvent>() {
        @Override
        public CapabilityEvent createFromParcel(Parcel in) {
            int end = ParcelReader.validateObjectHeader(in);
            int statusCode = 0;
            ChannelEventRecord info = null;
            while (in.dataPosition() < end) {
                int header = in.readInt();
                switch (header & 0xFFFF) {
                    case 2:
                        statusCode = ParcelReader.readInt(in, header);
                        break;
                    case 3:
                        info = ParcelReader.createParcelable(in, header, ChannelEventRecord.CREATOR);
                        break;
                    default:
                        ParcelReader.skipUnknownField(in, header);
                        break;
                }
            }
            ParcelReader.ensureAtEnd(in, end);
            return new CapabilityEvent(statusCode, info);
        }

        @Override
        public CapabilityEvent[] newArray(int size) {
            return new CapabilityEvent[size];
        }
    };

    final int statusCode;
    final ChannelEventRecord info;

    CapabilityEvent(int statusCode, ChannelEventRecord info) {
        this.statusCode = statusCode;
        this.info = info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeInt(dest, 2, statusCode);
        SafeParcelWriter.writeParcelable(dest, 3, info, flags);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
