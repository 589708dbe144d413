package com.fenrorel.android.gms.wearable.internal;

/**
 * Stand-in for Play services' NodeParcelable as NodeInfoCreator builds it; the same node as Node.
 */
final class NodeInfo extends Node {
    NodeInfo(String id, String displayName, int hops, boolean nearby) {
        super(id, displayName, hops, nearby);
    }
}
