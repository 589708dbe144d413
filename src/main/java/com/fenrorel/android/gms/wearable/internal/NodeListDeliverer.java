/*
 * Turns a node list event into a ConnectedNodesResult and delivers it once to the waiting
 * callback, such as a GetConnectedNodesCall.
 */
package com.fenrorel.android.gms.wearable.internal;

import com.fenrorel.android.gms.common.api.internal.ResultCallback;
import com.fenrorel.android.gms.wearable.internal.Node;
import com.fenrorel.android.gms.wearable.NodeApi;

import java.util.ArrayList;
import java.util.List;

final class NodeListDeliverer extends ResultDeliverer<NodeApi.ConnectedNodesResult> {
    public NodeListDeliverer(ResultCallback<NodeApi.ConnectedNodesResult> resultCallback) {
        super(resultCallback);
    }

    @Override
    public final void onNodesChanged(NodeListEvent nodeListEvent) {
        // Copies the event's nodes into a new list so the result does not share the event's list.
        // A null nodes field would throw NullPointerException in addAll.
        List<Node> nodes = new ArrayList<>();
        nodes.addAll(nodeListEvent.nodes);
        deliver(new ConnectedNodesResult(WearableStatusCodes.statusFromCode(nodeListEvent.statusCode), nodes));
    }
}
