package com.fenrorel.android.gms.wearable;

/**
 * Stand-in for Play services' DataItemAsset: an asset of a data item, by id and key.
 */
public interface DataItemAsset {
    String getId();

    String getKey();

    Object freeze();
}
