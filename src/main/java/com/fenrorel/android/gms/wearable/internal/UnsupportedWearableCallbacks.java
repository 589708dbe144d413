/*
 * Implements each callback shown here with a body that throws UnsupportedOperationException, so a
 * subclass supplies only the handlers it needs. The handlers that receive an unparcelled argument,
 * together with onStatusChanged, are non-final and can be overridden. The rest are final and
 * always throw. WearableCallbacksStub.onTransact calls these methods directly, so a transaction
 * whose handler is not overridden throws out of onTransact before any reply is written.
 */
package com.fenrorel.android.gms.wearable.internal;

import com.fenrorel.android.gms.common.data.DataHolder;

public class UnsupportedWearableCallbacks extends WearableCallbacksStub {
    /**
     * Final, so code 8 in WearableCallbacksStub, which reads an FdPayloadThird before calling
     * this, always ends in the exception.
     */
    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public final void onAssetSynced() {
        throw new UnsupportedOperationException();
    }

    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public final void onBlobRemoved() {
        throw new UnsupportedOperationException();
    }

    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public final void onBlobStored() {
        throw new UnsupportedOperationException();
    }

    /**
     * Overridable handler for code 22, which passes in the CapabilityEvent read from the
     * transaction.
     */
    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public void onCapabilityChanged(CapabilityEvent record) {
        throw new UnsupportedOperationException();
    }

    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public final void onChannelClosed() {
        throw new UnsupportedOperationException();
    }

    /**
     * Overridable handler for code 3, which receives the AssetHolder unparcelled by the stub.
     */
    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public void onChannelEvent(AssetHolder event) {
        throw new UnsupportedOperationException();
    }

    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public final void onChannelOpened() {
        throw new UnsupportedOperationException();
    }

    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public final void onConfigSynced() {
        throw new UnsupportedOperationException();
    }

    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public final void onConnectionConfig() {
        throw new UnsupportedOperationException();
    }

    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public final void onConnectionEvent() {
        throw new UnsupportedOperationException();
    }

    /**
     * Overridable handler for code 5; the DataHolder comes straight from DataHolder.CREATOR.
     */
    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public void onDataChanged(DataHolder dataHolder) {
        throw new UnsupportedOperationException();
    }

    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public final void onDataItemSynced() {
        throw new UnsupportedOperationException();
    }

    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public final void onDataRequested() {
        throw new UnsupportedOperationException();
    }

    /**
     * Code 7 delivers its EndpointEvent here, so a subclass must override this method to accept
     * it.
     */
    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public void onEndpointChanged(EndpointEvent event) {
        throw new UnsupportedOperationException();
    }

    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public final void onItemRequested() {
        throw new UnsupportedOperationException();
    }

    /**
     * Code 6 delivers a DataItemEvent to this overridable handler.
     */
    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public void onMessageReceived(DataItemEvent record) {
        throw new UnsupportedOperationException();
    }

    /**
     * Receives the NodePayload carried by code 9.
     */
    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public void onNodeChanged(NodePayload record) {
        throw new UnsupportedOperationException();
    }

    /**
     * Receives the NodeListEvent carried by code 10.
     */
    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public void onNodesChanged(NodeListEvent record) {
        throw new UnsupportedOperationException();
    }

    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public final void onPeerConnected() {
        throw new UnsupportedOperationException();
    }

    /**
     * Reached by code 28 after a BoolPayload is read; because the method is final, the call always
     * throws.
     */
    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    @Deprecated
    public final void onPeerDisconnected() {
        throw new UnsupportedOperationException();
    }

    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public final void onRequestDone() {
        throw new UnsupportedOperationException();
    }

    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public final void onRequestPayload() {
        throw new UnsupportedOperationException();
    }

    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public final void onRequestState() {
        throw new UnsupportedOperationException();
    }

    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public final void onSyncFinished() {
        throw new UnsupportedOperationException();
    }

    /**
     * Overridable, but for code 11 the stub reads a Status and then calls this method without it,
     * so an override receives no argument.
     */
    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public void onStatusChanged() {
        throw new UnsupportedOperationException();
    }

    @Override // com.fenrorel.android.gms.wearable.internal.IWearableCallbacks
    public final void onSyncRequested() {
        throw new UnsupportedOperationException();
    }
}
