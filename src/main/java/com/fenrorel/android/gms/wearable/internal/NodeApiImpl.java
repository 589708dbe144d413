/*
 * Entry point for node queries. Each method builds the matching call object for the given client
 * and enqueues it, returning the pending result that the call later completes.
 */
package com.fenrorel.android.gms.wearable.internal;

import com.fenrorel.android.gms.common.api.GoogleApiClient;
import com.fenrorel.android.gms.common.api.PendingResult;
import com.fenrorel.android.gms.wearable.NodeApi;

public final class NodeApiImpl implements NodeApi {
    @Override
    public final PendingResult<NodeApi.LocalNodeResult> getLocalNode(GoogleApiClient googleApiClient) {
        return googleApiClient.enqueue(new GetLocalNodeCall(googleApiClient));
    }

    @Override
    public final PendingResult<NodeApi.ConnectedNodesResult> getConnectedNodes(GoogleApiClient googleApiClient) {
        return googleApiClient.enqueue(new GetConnectedNodesCall(googleApiClient));
    }
}
