package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;

/**
 * Stand-in for Play services' status-only reply parcel (binder code 27), read by VersionInfoCreator.
 */
final class StatusInfo extends BaseSafeParcelable {
    static final Parcelable.Creator<StatusInfo> CREATOR = new VersionInfoCreator();

    final int statusCode;

    StatusInfo(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeInt(dest, 2, statusCode);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
