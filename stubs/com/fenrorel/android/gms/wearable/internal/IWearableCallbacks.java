package com.fenrorel.android.gms.wearable.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.fenrorel.android.gms.common.data.DataHolder;

/**
 * Stand-in for Play services' IWearableCallbacks: the replies the wearable service sends back for
 * a call, one method per binder code that WearableCallbacksStub dispatches.
 */
public interface IWearableCallbacks extends IInterface {
    void onConnectionConfig() throws RemoteException;

    void onChannelEvent(AssetHolder event) throws RemoteException;

    void onDataItemSynced() throws RemoteException;

    void onDataChanged(DataHolder dataHolder) throws RemoteException;

    void onMessageReceived(DataItemEvent event) throws RemoteException;

    void onEndpointChanged(EndpointEvent event) throws RemoteException;

    void onAssetSynced() throws RemoteException;

    void onNodeChanged(NodePayload payload) throws RemoteException;

    void onNodesChanged(NodeListEvent event) throws RemoteException;

    void onStatusChanged() throws RemoteException;

    void onRequestState() throws RemoteException;

    void onChannelOpened() throws RemoteException;

    void onPeerConnected() throws RemoteException;

    void onBlobStored() throws RemoteException;

    void onBlobRemoved() throws RemoteException;

    void onItemRequested() throws RemoteException;

    void onDataRequested() throws RemoteException;

    void onSyncRequested() throws RemoteException;

    void onChannelClosed() throws RemoteException;

    void onCapabilityChanged(CapabilityEvent event) throws RemoteException;

    void onConnectionEvent() throws RemoteException;

    void onRequestPayload() throws RemoteException;

    void onSyncFinished() throws RemoteException;

    void onPeerDisconnected() throws RemoteException;

    void onConfigSynced() throws RemoteException;

    void onRequestDone() throws RemoteException;
}
