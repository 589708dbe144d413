package com.zalnonex.voicetranslate.cameratranslator.camera.translator.lib;

import com.fenrorel.android.gms.wearable.m;

import java.util.Set;

/**
 * Picks the node to talk to among the nodes of the wearable network.
 */
public final class NodeUtils {
    private NodeUtils() {
    }

    /** A nearby node if there is one, else any node; null for no nodes. */
    public static String pickBestNodeId(Set<m> nodes) {
        String bestNodeId = null;
        for (m node : nodes) {
            // The first nearby node returns at once. Otherwise the result is the last node
            // iterated, which depends on the set's order.
            if (node.isNearby()) {
                return node.a();
            }
            bestNodeId = node.a();
        }
        return bestNodeId;
    }
}
