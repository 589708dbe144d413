/*
 * Receives binder transactions for IWearableCallbacks and turns each transaction code into a call
 * on one of the callback methods. The constructor attaches this object under the interface
 * descriptor so that local lookups return it. onTransact gives routeTransaction the first chance.
 * Only when it declines is the code dispatched: the payload is unparcelled with the matching
 * CREATOR, the callback runs, and reply.writeNoException marks success.
 */
package com.fenrorel.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.fenrorel.android.gms.common.api.Status;
import com.fenrorel.android.gms.common.data.DataHolder;
import com.fenrorel.android.gms.internal.BinderStub;
import com.fenrorel.android.gms.internal.ParcelWriter;

public abstract class WearableCallbacksStub extends BinderStub implements IWearableCallbacks {
    public WearableCallbacksStub() {
        // This descriptor must equal the one the calling side passes to queryLocalInterface,
        // otherwise the local object is not found.
        attachInterface(this, "com.fenrorel.android.gms.wearable.internal.IWearableCallbacks");
    }

    @Override // android.os.Binder
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // A true result from routeTransaction means the transaction is already handled, so the
        // switch is skipped and true is returned without this method touching reply.
        if (!routeTransaction(code, data, reply, flags)) {
            switch (code) {
                case 2:
                    // In this and the other cases whose callback takes no argument, the payload is
                    // still unparcelled with its CREATOR, but the result is discarded and the
                    // no-argument callback is called.
                    ParcelWriter.createParcelable(data, ConfigPayload.CREATOR);
                    onConnectionConfig();
                    break;
                case 3:
                    onChannelEvent(ParcelWriter.createParcelable(data, AssetHolder.CREATOR));
                    break;
                case 4:
                    ParcelWriter.createParcelable(data, EventPayload.CREATOR);
                    onDataItemSynced();
                    break;
                case 5:
                    onDataChanged(ParcelWriter.createParcelable(data, DataHolder.CREATOR));
                    break;
                case 6:
                    onMessageReceived(ParcelWriter.createParcelable(data, DataItemEvent.CREATOR));
                    break;
                case 7:
                    onEndpointChanged(ParcelWriter.createParcelable(data, EndpointEvent.CREATOR));
                    break;
                case 8:
                    ParcelWriter.createParcelable(data, FdPayloadThird.CREATOR);
                    onAssetSynced();
                    break;
                case 9:
                    onNodeChanged(ParcelWriter.createParcelable(data, NodePayload.CREATOR));
                    break;
                case 10:
                    onNodesChanged(ParcelWriter.createParcelable(data, NodeListEvent.CREATOR));
                    break;
                case 11:
                    ParcelWriter.createParcelable(data, Status.CREATOR);
                    onStatusChanged();
                    break;
                case 12:
                    ParcelWriter.createParcelable(data, ConnectionInfo.CREATOR);
                    onRequestState();
                    break;
                case 13:
                    ParcelWriter.createParcelable(data, ConfigArrayPayload.CREATOR);
                    onChannelOpened();
                    break;
                case 14:
                    ParcelWriter.createParcelable(data, ChannelState.CREATOR);
                    onPeerConnected();
                    break;
                case 15:
                    // Codes 15 and 16 read the same BlobRequest type and differ only in the
                    // callback they call.
                    ParcelWriter.createParcelable(data, BlobRequest.CREATOR);
                    onBlobStored();
                    break;
                case 16:
                    ParcelWriter.createParcelable(data, BlobRequest.CREATOR);
                    onBlobRemoved();
                    break;
                case 17:
                    ParcelWriter.createParcelable(data, FdPayload.CREATOR);
                    onItemRequested();
                    break;
                case 18:
                    ParcelWriter.createParcelable(data, FdPayloadAlt.CREATOR);
                    onDataRequested();
                    break;
                case 19:
                    ParcelWriter.createParcelable(data, ItemRequest.CREATOR);
                    onSyncRequested();
                    break;
                case 20:
                    ParcelWriter.createParcelable(data, DataRequest.CREATOR);
                    onChannelClosed();
                    break;
                case 22:
                    onCapabilityChanged(ParcelWriter.createParcelable(data, CapabilityEvent.CREATOR));
                    break;
                case 23:
                    ParcelWriter.createParcelable(data, ConnectionEvent.CREATOR);
                    onConnectionEvent();
                    break;
                case 26:
                    ParcelWriter.createParcelable(data, RequestPayload.CREATOR);
                    onRequestPayload();
                    break;
                case 27:
                    ParcelWriter.createParcelable(data, StatusInfo.CREATOR);
                    onSyncFinished();
                    break;
                case 28:
                    ParcelWriter.createParcelable(data, BoolPayload.CREATOR);
                    onPeerDisconnected();
                    break;
                case 29:
                    ParcelWriter.createParcelable(data, BoolPayloadAlt.CREATOR);
                    onConfigSynced();
                    break;
                case 30:
                    ParcelWriter.createParcelable(data, TwoBoolPayload.CREATOR);
                    onRequestDone();
                    break;
                // Unlisted codes, including 1, 21, 24, 25 and anything above 30, return false
                // without writing a reply.
                default:
                    return false;
            }
            // Reached only after a handled case completes normally; if the callback throws, this
            // line is skipped and the exception leaves onTransact.
            reply.writeNoException();
            return true;
        }
        return true;
    }
}
