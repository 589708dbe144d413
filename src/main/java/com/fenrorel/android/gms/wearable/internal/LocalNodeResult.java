/*
 * Holds the Status and Node answering a local-node query. Both are fixed at construction.
 */
package com.fenrorel.android.gms.wearable.internal;

import com.fenrorel.android.gms.common.api.Status;
import com.fenrorel.android.gms.wearable.internal.Node;
import com.fenrorel.android.gms.wearable.NodeApi;

public final class LocalNodeResult implements NodeApi.LocalNodeResult {
    private final Node node;
    private final Status status;

    public LocalNodeResult(Status status, Node node) {
        this.status = status;
        this.node = node;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    @Override
    public final Node getNode() {
        // Null when the query failed, as built by GetLocalNodeCall.createFailedResult.
        return this.node;
    }
}
