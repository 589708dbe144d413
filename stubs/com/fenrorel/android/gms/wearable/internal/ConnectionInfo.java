package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;

import java.util.List;

/**
 * Stand-in for Play services' status, time and capabilities reply parcel (binder code 12), read by ConnectionInfoCreator2.
 */
final class ConnectionInfo extends BaseSafeParcelable {
    static final Parcelable.Creator<ConnectionInfo> CREATOR = new ConnectionInfoCreator2();

    final int statusCode;
    final long time;
    final List<CapabilityInfo> capabilities;

    ConnectionInfo(int statusCode, long time, List<CapabilityInfo> capabilities) {
        this.statusCode = statusCode;
        this.time = time;
        this.capabilities = capabilities;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeInt(dest, 2, statusCode);
        SafeParcelWriter.writeLong(dest, 3, time);
        SafeParcelWriter.writeTypedList(dest, 4, capabilities);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
