/*
 * Declares nine callbacks for a wearable listener, each able to throw RemoteException because a
 * call may cross a binder. WearableListenerProxy sends them and WearableListenerStub receives
 * them, with one transaction code per method.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.fenrorel.android.gms.common.data.DataHolder;

import java.util.List;

public interface WearableListener extends IInterface {
    void onCapabilityRecord(CapabilityRecord capability) throws RemoteException;

    void onChannelEventRecord(ChannelEventRecord transfer) throws RemoteException;

    void onChannelRecord(ChannelRecord channel) throws RemoteException;

    void onDataChanged(DataHolder dataHolder) throws RemoteException;

    void onMessageBatch(MessageBatch batch) throws RemoteException;

    void onMessageRecord(MessageRecord message) throws RemoteException;

    /**
     * onNodeEvent and onNodeRemoved take the same Node argument; only their transaction codes, 3
     * and 4, tell them apart.
     */
    void onNodeEvent(Node node) throws RemoteException;

    void onNodeRemoved(Node node) throws RemoteException;

    void onNodesChanged(List<Node> list) throws RemoteException;
}
