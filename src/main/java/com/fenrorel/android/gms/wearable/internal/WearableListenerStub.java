/*
 * Receives binder transactions for WearableListener and dispatches codes 1 to 9 to the matching
 * abstract method after unparcelling the argument. Code 5 is read as a typed ArrayList of Node.
 * routeTransaction is consulted first, and a true result ends the call. Other codes return false,
 * and handled codes return true without writing anything to reply.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.fenrorel.android.gms.common.data.DataHolder;
import com.fenrorel.android.gms.internal.BinderStub;
import com.fenrorel.android.gms.internal.ParcelWriter;

public abstract class WearableListenerStub extends BinderStub implements WearableListener {
    @Override // android.os.Binder
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (!routeTransaction(code, data, reply, flags)) {
            switch (code) {
                case 1:
                    onDataChanged(ParcelWriter.createParcelable(data, DataHolder.CREATOR));
                    break;
                case 2:
                    onMessageRecord(ParcelWriter.createParcelable(data, MessageRecord.CREATOR));
                    break;
                case 3:
                    // Codes 3 and 4 both carry a Node and differ only in which method receives it.
                    onNodeEvent(ParcelWriter.createParcelable(data, Node.CREATOR));
                    break;
                case 4:
                    onNodeRemoved(ParcelWriter.createParcelable(data, Node.CREATOR));
                    break;
                case 5:
                    // Pairs with the writeTypedList call in WearableListenerProxy.onNodesChanged;
                    // reading the list in any other form would misinterpret the parcel.
                    onNodesChanged(data.createTypedArrayList(Node.CREATOR));
                    break;
                case 6:
                    onMessageBatch(ParcelWriter.createParcelable(data, MessageBatch.CREATOR));
                    break;
                case 7:
                    onChannelRecord(ParcelWriter.createParcelable(data, ChannelRecord.CREATOR));
                    break;
                case 8:
                    onChannelEventRecord(ParcelWriter.createParcelable(data, ChannelEventRecord.CREATOR));
                    break;
                case 9:
                    onCapabilityRecord(ParcelWriter.createParcelable(data, CapabilityRecord.CREATOR));
                    break;
                default:
                    return false;
            }
            return true;
        }
        return true;
    }
}
