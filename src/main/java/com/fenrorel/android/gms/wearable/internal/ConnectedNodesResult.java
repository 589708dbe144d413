/*
 * Holds the Status and node list answering a connected-nodes query. Both fields are set once in
 * the constructor.
 */
package com.fenrorel.android.gms.wearable.internal;

import com.fenrorel.android.gms.common.api.Status;
import com.fenrorel.android.gms.wearable.internal.Node;
import com.fenrorel.android.gms.wearable.NodeApi;

import java.util.List;

public final class ConnectedNodesResult implements NodeApi.ConnectedNodesResult {
    private final List<Node> nodes;
    private final Status status;

    public ConnectedNodesResult(Status status, List<Node> nodes) {
        this.status = status;
        this.nodes = nodes;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    @Override
    public final List<Node> getNodes() {
        // Returns the stored list itself, not a copy, so any change made through it is seen by
        // every holder of this result.
        return this.nodes;
    }
}
