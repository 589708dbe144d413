package com.fenrorel.android.gms.wearable.internal;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.ParcelReader;
import com.fenrorel.android.gms.internal.SafeParcelWriter;
import com.fenrorel.android.gms.wearable.g;

/**
 * Stand-in for Play services' DataItemParcelable: one data item, its uri
 * (wear://node-id/path) and its bytes.
 */
final class DataItemHolder extends BaseSafeParcelable implements g {
    static final Parcelable.Creator<DataItemHolder> CREATOR = new Parcelable.Creator<DataItemHolder>() {
        @Override
        public DataItemHolder createFromParcel(Parcel in) {
            int end = ParcelReader.validateObjectHeader(in);
            Uri uri = null;
            byte[] data = null;
            while (in.dataPosition() < end) {
                int header = in.readInt();
                switch (header & 0xFFFF) {
                    case 2:
                        uri = ParcelReader.createParcelable(in, header, Uri.CREATOR);
                        break;
                    case 5:
                        data = ParcelReader.readByteArray(in, header);
                        break;
                    default:
                        ParcelReader.skipUnknownField(in, header);
                        break;
                }
            }
            ParcelReader.ensureAtEnd(in, end);
            return new DataItemHolder(uri, data);
        }

        @Override
        public DataItemHolder[] newArray(int size) {
            return new DataItemHolder[size];
        }
    };

    private final Uri uri;
    private final byte[] data;

    DataItemHolder(Uri uri, byte[] data) {
        this.uri = uri;
        this.data = data;
    }

    @Override
    public Uri b() {
        return uri;
    }

    @Override
    public g a() {
        return this;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeParcelable(dest, 2, uri, flags);
        SafeParcelWriter.writeByteArray(dest, 5, data);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
