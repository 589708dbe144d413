package com.fenrorel.android.gms.wearable;

/**
 * Stand-in for Play services' ChannelApi; the callers only name ChannelListener, as the result type
 * of a capability query.
 */
public interface ChannelApi {
    interface ChannelListener {
    }
}
