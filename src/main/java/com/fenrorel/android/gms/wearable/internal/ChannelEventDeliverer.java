/*
 * Turns a capability event from the service into a ChannelEventResult and hands it once to the
 * waiting callback through the inherited deliver.
 */
package com.fenrorel.android.gms.wearable.internal;

import com.fenrorel.android.gms.common.api.internal.ResultCallback;
import com.fenrorel.android.gms.wearable.ChannelApi;

final class ChannelEventDeliverer extends ResultDeliverer<ChannelApi.ChannelListener> {
    public ChannelEventDeliverer(ResultCallback<ChannelApi.ChannelListener> resultCallback) {
        super(resultCallback);
    }

    @Override
    public final void onCapabilityChanged(CapabilityEvent capabilityEvent) {
        // The raw code is wrapped in a Status and the event's info in a ChannelEventInfo.
        deliver(new ChannelEventResult(WearableStatusCodes.statusFromCode(capabilityEvent.statusCode), new ChannelEventInfo(capabilityEvent.info)));
    }
}
