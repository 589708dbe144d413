package com.fenrorel.android.gms.common.api.internal;

import android.os.RemoteException;

import com.fenrorel.android.gms.common.api.Api;
import com.fenrorel.android.gms.common.api.CommonStatusCodes;
import com.fenrorel.android.gms.common.api.PendingResult;
import com.fenrorel.android.gms.common.api.Result;
import com.fenrorel.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Play services' BaseImplementation.ApiMethodImpl: one queued call on a
 * GoogleApiClient. It runs against the service client of its Api and is itself the callback that
 * receives the service's answer.
 */
public abstract class ApiMethodImpl<R extends Result> implements PendingResult<R>, ResultCallback<R> {
    private final Api api;
    private R result;

    protected ApiMethodImpl(Api api) {
        this.api = api;
    }

    protected abstract R createFailedResult(Status status);

    protected abstract void doExecute(Api.ApiClient client) throws RemoteException;

    public final Api getApi() {
        return api;
    }

    /** Runs the call; a client that is missing or fails gives a failed result. */
    public final void run(Api.ApiClient client) {
        if (client == null) {
            onResult(createFailedResult(new Status(CommonStatusCodes.API_NOT_CONNECTED)));
            return;
        }
        try {
            doExecute(client);
        } catch (RemoteException e) {
            onResult(createFailedResult(new Status(CommonStatusCodes.INTERNAL_ERROR)));
        }
    }

    @Override
    public final void onResult(R result) {
        this.result = result;
    }

    @Override
    public final R a(TimeUnit unit) {
        // Never waits, unlike Play services' await, which blocks until a result arrives or time
        // runs out.
        return result != null ? result : createFailedResult(new Status(CommonStatusCodes.TIMEOUT));
    }
}
