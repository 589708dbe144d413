/*
 * Wraps a result callback so that a result is passed on at most once.
 */
package com.fenrorel.android.gms.wearable.internal;

import com.fenrorel.android.gms.common.api.internal.ResultCallback;

class ResultDeliverer<T> extends UnsupportedWearableCallbacks {
    private ResultCallback<T> callback;

    public ResultDeliverer(ResultCallback<T> callback) {
        this.callback = callback;
    }

    public final void deliver(T result) {
        if (this.callback != null) {
            this.callback.onResult(result);
            // Clearing the callback makes any later deliver a no-op, and a callback that is null
            // from the start drops every result.
            this.callback = null;
        }
    }
}
