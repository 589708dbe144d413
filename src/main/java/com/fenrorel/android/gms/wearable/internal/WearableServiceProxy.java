/*
 * Client-side proxy for IWearableService over a binder. Each method fills a parcel with the
 * callbacks object first and then the arguments in their declared order, and sends it with a fixed
 * transaction code. The interface name handed to the base class with the binder is this
 * interface's fully qualified name. Results reach the caller through the callbacks object, since
 * every method returns void.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.fenrorel.android.gms.internal.ParcelWriter;
import com.fenrorel.android.gms.internal.RemoteServiceProxy;
import com.fenrorel.android.gms.wearable.PutDataRequest;

public final class WearableServiceProxy extends RemoteServiceProxy implements IWearableService {
    WearableServiceProxy(IBinder iBinder) {
        super(iBinder, "com.fenrorel.android.gms.wearable.internal.IWearableService");
    }

    @Override
    public final void getLocalNode(IWearableCallbacks iWearableCallbacks) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        // The receiving side reads a parcel by position, so the callbacks must stay first and the
        // arguments in this order.
        ParcelWriter.write(obtainParcel, iWearableCallbacks);
        transact(14, obtainParcel);
    }

    @Override
    public final void openAssetFd(IWearableCallbacks iWearableCallbacks, Uri uri, int flags) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        ParcelWriter.write(obtainParcel, iWearableCallbacks);
        ParcelWriter.write(obtainParcel, uri);
        // flags is written as a raw int after the uri. openAssetFd and closeAssetFd build
        // identical parcels and differ only in the transaction code, 40 versus 41.
        obtainParcel.writeInt(flags);
        transact(40, obtainParcel);
    }

    @Override
    public final void putData(IWearableCallbacks iWearableCallbacks, PutDataRequest request) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        ParcelWriter.write(obtainParcel, iWearableCallbacks);
        ParcelWriter.write(obtainParcel, request);
        // The request is written after the callbacks, in the same way as the uri in the asset
        // methods.
        transact(6, obtainParcel);
    }

    @Override
    public final void addListener(IWearableCallbacks iWearableCallbacks, AddListenerRequest request) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        ParcelWriter.write(obtainParcel, iWearableCallbacks);
        ParcelWriter.write(obtainParcel, request);
        transact(16, obtainParcel);
    }

    @Override
    public final void closeChannel(IWearableCallbacks iWearableCallbacks, String channelId, int closeReason) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        ParcelWriter.write(obtainParcel, iWearableCallbacks);
        // After the callbacks, the channel id is written as a plain string and closeReason as an
        // int.
        obtainParcel.writeString(channelId);
        obtainParcel.writeInt(closeReason);
        transact(42, obtainParcel);
    }

    @Override
    public final void sendMessage(IWearableCallbacks iWearableCallbacks, String nodeId, String path, byte[] payload) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        ParcelWriter.write(obtainParcel, iWearableCallbacks);
        obtainParcel.writeString(nodeId);
        obtainParcel.writeString(path);
        // The values are written in the order nodeId, path, payload. Because parcels are read by
        // position, swapping two writes would shift every value that follows.
        obtainParcel.writeByteArray(payload);
        transact(12, obtainParcel);
    }

    @Override
    public final void getConnectedNodes(IWearableCallbacks iWearableCallbacks) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        ParcelWriter.write(obtainParcel, iWearableCallbacks);
        // Same layout as getLocalNode, with only the transaction code differing.
        transact(15, obtainParcel);
    }

    @Override
    public final void closeAssetFd(IWearableCallbacks iWearableCallbacks, Uri uri, int flags) throws RemoteException {
        Parcel obtainParcel = obtainParcel();
        ParcelWriter.write(obtainParcel, iWearableCallbacks);
        ParcelWriter.write(obtainParcel, uri);
        obtainParcel.writeInt(flags);
        transact(41, obtainParcel);
    }
}
