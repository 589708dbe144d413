package com.fenrorel.android.gms.wearable;

/**
 * Stand-in for Play services' DataMapItem under its short name: a(item) is fromDataItem, field a
 * the item's DataMap.
 */
public class k {
    public final j a;

    private k(j dataMap) {
        this.a = dataMap;
    }

    public static k a(g item) {
        return new k(j.fromByteArray(item.getData()));
    }
}
