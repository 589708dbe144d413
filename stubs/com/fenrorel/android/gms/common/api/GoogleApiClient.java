package com.fenrorel.android.gms.common.api;

import android.content.Context;

import com.fenrorel.android.gms.common.api.internal.ApiMethodImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Play services' GoogleApiClient (f is its short name). Connecting builds a client for
 * each added Api; the device's Play services are in this JVM, so the connection succeeds at once.
 * Calls enqueued while not connected fail with API_NOT_CONNECTED.
 */
public class GoogleApiClient extends f {
    private final Context context;
    private final List<Api> apis;
    private final Map<Api, Api.ApiClient> clients = new HashMap<>();

    GoogleApiClient(Context context, List<Api> apis) {
        this.context = context;
        this.apis = apis;
    }

    /** blockingConnect */
    @Override
    public void a(TimeUnit unit) {
        for (Api api : apis) {
            if (!clients.containsKey(api)) {
                clients.put(api, api.buildClient(context));
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public void disconnect() {
        clients.clear();
    }

    public boolean isConnected() {
        return !apis.isEmpty() && clients.size() == apis.size();
    }

    @Override
    public boolean d() {
        return isConnected();
    }

    public <T extends ApiMethodImpl> T enqueue(T call) {
        call.run(clients.get(call.getApi()));
        return call;
    }

    public static class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, apis);
        }
    }
}
