package com.fenrorel.android.gms.wearable;

import com.fenrorel.android.gms.common.api.PendingResult;
import com.fenrorel.android.gms.common.api.Result;
import com.fenrorel.android.gms.common.api.Status;
import com.fenrorel.android.gms.common.api.f;

import java.util.Set;

/**
 * Stand-in for Play services' CapabilityApi under its short name: a(client, name) is getCapability
 * over all nodes, a_3 is GetCapabilityResult (a() its status, b() the capability).
 */
public interface a_2 {
    PendingResult<a_3> a(f client, String capability);

    interface a_3 extends Result {
        Status a();

        CapabilityInfo b();
    }

    /** A capability and the nodes that declare it: b() is getNodes(). */
    interface CapabilityInfo {
        Set<m> b();
    }
}
