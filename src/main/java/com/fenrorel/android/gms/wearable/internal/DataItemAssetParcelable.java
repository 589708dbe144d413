/*
 * Holds an asset's id and key as an immutable value that can travel in a Parcel and that also
 * serves as its own frozen DataItemAsset. writeToParcel stores the id as field 2 and the key as
 * field 3 inside one object header. The public constructor copies both values from another
 * DataItemAsset and rejects nulls. The package-private constructor takes the strings as given,
 * which is why toString has to handle a missing id.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrorel.android.gms.common.annotation.KeepName;
import com.fenrorel.android.gms.common.internal.Preconditions;
import com.fenrorel.android.gms.common.internal.ReflectedParcelable;
import com.fenrorel.android.gms.internal.BaseSafeParcelable;
import com.fenrorel.android.gms.internal.SafeParcelWriter;

@KeepName
public class DataItemAssetParcelable extends BaseSafeParcelable implements ReflectedParcelable, com.fenrorel.android.gms.wearable.DataItemAsset {
    /**
     * Android looks up this static CREATOR by name to unparcel the class.
     */
    public static final Parcelable.Creator<DataItemAssetParcelable> CREATOR = new DataItemAssetCreator();
    private final String assetId;
    private final String assetKey;

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // The value returned by beginObjectHeader is passed to finishObjectHeader after the fields
        // are written, so every field write must stay between those two calls.
        int header = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeString(dest, 2, this.assetId);
        SafeParcelWriter.writeString(dest, 3, this.assetKey);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }

    public DataItemAssetParcelable(com.fenrorel.android.gms.wearable.DataItemAsset assetDataItem) {
        // Both values go through checkNotNull, so a source asset with a null id or key fails here.
        // It never becomes an instance that toString would report as noid.
        this.assetId = (String) Preconditions.checkNotNull((Object) assetDataItem.getId());
        this.assetKey = (String) Preconditions.checkNotNull((Object) assetDataItem.getKey());
    }

    @Override // com.fenrorel.android.gms.wearable.DataItemAsset
    public final Object freeze() {
        return this;
    }

    DataItemAssetParcelable(String assetId, String assetKey) {
        this.assetId = assetId;
        this.assetKey = assetKey;
    }

    @Override // com.fenrorel.android.gms.wearable.DataItemAsset
    public final String getId() {
        return this.assetId;
    }

    @Override // com.fenrorel.android.gms.wearable.DataItemAsset
    public final String getKey() {
        return this.assetKey;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DataItemAssetParcelable[");
        sb.append("@");
        sb.append(Integer.toHexString(hashCode()));
        // A null id can only arrive through the package-private constructor. For example, id abc
        // and key k print as DataItemAssetParcelable[@ followed by the hex hash code, then ,abc,
        // key=k].
        if (this.assetId == null) {
            sb.append(",noid");
        } else {
            sb.append(",");
            sb.append(this.assetId);
        }
        sb.append(", key=");
        sb.append(this.assetKey);
        sb.append("]");
        return sb.toString();
    }
}
