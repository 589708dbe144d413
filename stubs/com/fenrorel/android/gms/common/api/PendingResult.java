package com.fenrorel.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Play services' PendingResult. a(unit) is await: it blocks until the result is in
 * (the stand-in's services answer while the call runs) and gives a TIMEOUT result if none came.
 */
public interface PendingResult<R extends Result> {
    /**
     * This takes no timeout length, unlike Play services' await(long, TimeUnit).
     */
    R a(TimeUnit unit);
}
