/*
 * Implements WearableListener by forwarding each call over an IBinder. Each method takes a Parcel
 * from obtainParcel, writes its single argument and hands the parcel to sendTransaction with a
 * fixed code. Codes 1 to 9 match the cases in WearableListenerStub.onTransact, so a change to a
 * code or a write format here must be made there too. The descriptor string given to the
 * superclass names the remote interface.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.fenrorel.android.gms.common.data.DataHolder;
import com.fenrorel.android.gms.internal.RemoteServiceProxy;
import com.fenrorel.android.gms.internal.ParcelWriter;

import java.util.List;

public final class WearableListenerProxy extends RemoteServiceProxy implements WearableListener {
    /**
     * Package-private, so only code in this package can wrap a binder in this proxy.
     */
    WearableListenerProxy(IBinder iBinder) {
        super(iBinder, "com.fenrorel.android.gms.wearable.internal.IWearableListener");
    }

    @Override // com.fenrorel.android.gms.wearable.internal.WearableListener
    public final void onDataChanged(DataHolder dataHolder) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelWriter.writeParcelable(data, dataHolder);
        // The stub reads code 1 back with DataHolder.CREATOR.
        sendTransaction(1, data);
    }

    @Override // com.fenrorel.android.gms.wearable.internal.WearableListener
    public final void onChannelEventRecord(ChannelEventRecord channelEventRecord) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelWriter.writeParcelable(data, channelEventRecord);
        // The two channel methods use codes 8 and 7, and the stub maps 8 to onChannelEventRecord
        // and 7 to onChannelRecord, so the codes must not be swapped.
        sendTransaction(8, data);
    }

    @Override // com.fenrorel.android.gms.wearable.internal.WearableListener
    public final void onChannelRecord(ChannelRecord channelRecord) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelWriter.writeParcelable(data, channelRecord);
        sendTransaction(7, data);
    }

    @Override // com.fenrorel.android.gms.wearable.internal.WearableListener
    public final void onMessageRecord(MessageRecord messageRecord) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelWriter.writeParcelable(data, messageRecord);
        sendTransaction(2, data);
    }

    @Override // com.fenrorel.android.gms.wearable.internal.WearableListener
    public final void onNodeEvent(Node node) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelWriter.writeParcelable(data, node);
        sendTransaction(3, data);
    }

    @Override // com.fenrorel.android.gms.wearable.internal.WearableListener
    public final void onCapabilityRecord(CapabilityRecord capabilityRecord) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelWriter.writeParcelable(data, capabilityRecord);
        sendTransaction(9, data);
    }

    @Override // com.fenrorel.android.gms.wearable.internal.WearableListener
    public final void onMessageBatch(MessageBatch messageBatch) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelWriter.writeParcelable(data, messageBatch);
        sendTransaction(6, data);
    }

    @Override // com.fenrorel.android.gms.wearable.internal.WearableListener
    public final void onNodesChanged(List<Node> list) throws RemoteException {
        Parcel data = obtainParcel();
        // Written with Parcel.writeTypedList rather than ParcelWriter, to pair with
        // createTypedArrayList for code 5 on the receiving side.
        data.writeTypedList(list);
        sendTransaction(5, data);
    }

    @Override // com.fenrorel.android.gms.wearable.internal.WearableListener
    public final void onNodeRemoved(Node node) throws RemoteException {
        Parcel data = obtainParcel();
        ParcelWriter.writeParcelable(data, node);
        // Code 4 marks a removed node, as distinct from the code 3 event that carries the same
        // Node type.
        sendTransaction(4, data);
    }
}
