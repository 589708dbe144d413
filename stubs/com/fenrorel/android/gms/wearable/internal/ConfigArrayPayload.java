package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;
import com.fenrorel.android.gms.wearable.ConnectionConfiguration;

/**
 * Stand-in for Play services' connection-configurations reply parcel, read by IntConfigArrayCreator.
 */
final class ConfigArrayPayload extends BaseSafeParcelable {
    static final Parcelable.Creator<ConfigArrayPayload> CREATOR = new IntConfigArrayCreator();

    final int statusCode;
    final ConnectionConfiguration[] configurations;

    ConfigArrayPayload(int statusCode, ConnectionConfiguration[] configurations) {
        this.statusCode = statusCode;
        this.configurations = configurations;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeInt(dest, 2, statusCode);
        SafeParcelWriter.writeTypedArray(dest, 3, configurations, flags);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
