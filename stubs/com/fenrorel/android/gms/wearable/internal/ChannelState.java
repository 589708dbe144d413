package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;

/**
 * Stand-in for Play services' status-and-channel-configuration reply parcel (binder code 14), read by ConfigCreator.
 */
final class ChannelState extends BaseSafeParcelable {
    static final Parcelable.Creator<ChannelState> CREATOR = new ConfigCreator();

    final int statusCode;
    final ChannelConfig config;

    ChannelState(int statusCode, ChannelConfig config) {
        this.statusCode = statusCode;
        this.config = config;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeInt(dest, 2, statusCode);
        SafeParcelWriter.writeParcelable(dest, 3, config, flags);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
