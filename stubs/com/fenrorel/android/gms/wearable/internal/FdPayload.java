package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;

/**
 * Stand-in for Play services' status-and-file-descriptor reply parcel (binder code 17), read by IntFdCreator.
 */
final class FdPayload extends BaseSafeParcelable {
    static final Parcelable.Creator<FdPayload> CREATOR = new IntFdCreator();

    final int statusCode;
    final ParcelFileDescriptor fd;

    FdPayload(int statusCode, ParcelFileDescriptor fd) {
        this.statusCode = statusCode;
        this.fd = fd;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeInt(dest, 2, statusCode);
        SafeParcelWriter.writeParcelable(dest, 3, fd, flags);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
