/*
 * Binder interface for the wearable service. Every operation takes an IWearableCallbacks first,
 * through which the reply comes back, and returns void.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.net.Uri;
import android.os.IInterface;
import android.os.RemoteException;

import com.fenrorel.android.gms.wearable.PutDataRequest;

public interface IWearableService extends IInterface {
    void getLocalNode(IWearableCallbacks iWearableCallbacks) throws RemoteException;

    void openAssetFd(IWearableCallbacks iWearableCallbacks, Uri uri, int flags) throws RemoteException;

    void putData(IWearableCallbacks iWearableCallbacks, PutDataRequest putDataRequest) throws RemoteException;

    void addListener(IWearableCallbacks iWearableCallbacks, AddListenerRequest addListenerRequest) throws RemoteException;

    /**
     * closeReason, like the flags of the asset methods, is an int passed straight through to the
     * service.
     */
    void closeChannel(IWearableCallbacks iWearableCallbacks, String channelId, int closeReason) throws RemoteException;

    /**
     * The node id, path and payload are handed to the service exactly as given.
     */
    void sendMessage(IWearableCallbacks iWearableCallbacks, String nodeId, String path, byte[] payload) throws RemoteException;

    void getConnectedNodes(IWearableCallbacks iWearableCallbacks) throws RemoteException;

    void closeAssetFd(IWearableCallbacks iWearableCallbacks, Uri uri, int flags) throws RemoteException;
}
