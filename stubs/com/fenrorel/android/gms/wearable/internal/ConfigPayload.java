package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;
import com.fenrorel.android.gms.wearable.ConnectionConfiguration;

/**
 * Stand-in for Play services' connection-configuration reply parcel, read by IntConfigCreator.
 */
final class ConfigPayload extends BaseSafeParcelable {
    static final Parcelable.Creator<ConfigPayload> CREATOR = new IntConfigCreator();

    final int statusCode;
    final ConnectionConfiguration configuration;

    ConfigPayload(int statusCode, ConnectionConfiguration configuration) {
        this.statusCode = statusCode;
        this.configuration = configuration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeInt(dest, 2, statusCode);
        SafeParcelWriter.writeParcelable(dest, 3, configuration, flags);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
