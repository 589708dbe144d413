package com.fenrorel.android.gms.wearable;

/**
 * Stand-in for Play services' Node under its short name: a() is getId().
 */
public interface m extends Node {
    default String a() {
        return getId();
    }
}
