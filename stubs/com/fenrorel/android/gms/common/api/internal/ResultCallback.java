package com.fenrorel.android.gms.common.api.internal;

/**
 * Stand-in for Play services' ResultCallback: receives the result of an API call.
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
