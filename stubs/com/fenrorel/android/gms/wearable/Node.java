package com.fenrorel.android.gms.wearable;

/**
 * Stand-in for Play services' Node: a device in the wearable network (m is its short name).
 */
public interface Node {
    String getId();

    String getDisplayName();

    boolean isNearby();
}
