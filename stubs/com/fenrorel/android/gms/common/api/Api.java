package com.fenrorel.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Play services' Api: names one service API and builds the client that reaches that
 * service once a GoogleApiClient connects.
 */
public abstract class Api {
    /** The connected service client for one Api. */
    public interface ApiClient {
    }

    public abstract ApiClient buildClient(Context context);
}
