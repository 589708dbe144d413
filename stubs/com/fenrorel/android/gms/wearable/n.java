package com.fenrorel.android.gms.wearable;

import com.fenrorel.android.gms.common.api.PendingResult;
import com.fenrorel.android.gms.common.api.Result;
import com.fenrorel.android.gms.common.api.Status;
import com.fenrorel.android.gms.common.api.f;

/**
 * Stand-in for Play services' NodeApi under its short name: a(client) is getLocalNode, b_2 is
 * GetLocalNodeResult (a() its status, b() its node). NodeApi is the same API under its full name.
 */
public interface n {
    PendingResult<? extends b_2> a(f client);

    interface b_2 extends Result {
        Status a();

        m b();
    }
}
