package com.fenrorel.android.gms.wearable;

import com.fenrorel.android.gms.common.api.GoogleApiClient;
import com.fenrorel.android.gms.common.api.PendingResult;
import com.fenrorel.android.gms.common.api.Result;
import com.fenrorel.android.gms.common.api.Status;
import com.fenrorel.android.gms.common.api.f;

import java.util.List;

/**
 * Stand-in for Play services' NodeApi: this device's node and the nodes connected to it.
 */
public interface NodeApi extends n {
    PendingResult<LocalNodeResult> getLocalNode(GoogleApiClient client);

    PendingResult<ConnectedNodesResult> getConnectedNodes(GoogleApiClient client);

    /** Every f this stand-in builds is a GoogleApiClient. */
    @Override
    default PendingResult<LocalNodeResult> a(f client) {
        return getLocalNode((GoogleApiClient) client);
    }

    interface LocalNodeResult extends n.b_2 {
        m getNode();

        @Override
        default Status a() {
            return getStatus();
        }

        @Override
        default m b() {
            return getNode();
        }
    }

    interface ConnectedNodesResult extends Result {
        List<? extends m> getNodes();
    }
}
