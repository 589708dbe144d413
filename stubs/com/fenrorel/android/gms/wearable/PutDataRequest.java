package com.fenrorel.android.gms.wearable;

import android.os.Parcel;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;

/**
 * Stand-in for Play services' PutDataRequest: the path and bytes of a data item to put; the data
 * layer adds the local node as the item's host.
 */
public class PutDataRequest extends BaseSafeParcelable {
    private final String path;
    private final byte[] data;

    PutDataRequest(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeString(dest, 2, path);
        SafeParcelWriter.writeByteArray(dest, 4, data);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
