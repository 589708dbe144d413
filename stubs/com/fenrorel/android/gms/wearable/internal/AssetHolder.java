package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;

/**
 * Stand-in for Play services' status-and-data-item reply parcel (binder code 3), read by DataItemHolderCreator.
 */
final class AssetHolder extends BaseSafeParcelable {
    static final Parcelable.Creator<AssetHolder> CREATOR = new DataItemHolderCreator();

    final int statusCode;
    final DataItemHolder dataItem;

    AssetHolder(int statusCode, DataItemHolder dataItem) {
        this.statusCode = statusCode;
        this.dataItem = dataItem;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeInt(dest, 2, statusCode);
        SafeParcelWriter.writeParcelable(dest, 3, dataItem, flags);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
