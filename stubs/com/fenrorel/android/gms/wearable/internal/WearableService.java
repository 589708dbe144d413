package com.fenrorel.android.gms.wearable.internal;

import android.content.Context;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.fenrorel.android.gms.wearable.PutDataRequest;
import com.fenrorel.android.gms.wearable.g;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Stand-in for the device's Play services wearable service and the watch paired with it, in this
 * process, one per application. The watch is a connected node that records the messages the phone
 * sends it and answers nothing on its own; the data items the phone puts are kept in the data
 * layer the two nodes share.
 */
public final class WearableService implements IWearableService {
    private static final int TARGET_NODE_NOT_CONNECTED = 4000;
    private static final Map<Context, WearableService> SERVICES = new WeakHashMap<>();

    private final Node localNode = new Node(newNodeId(), "Phone", 0, true);
    private final Node watch = new Node(newNodeId(), "Watch", 1, true);
    /** The capabilities the watch's apps declare; none unless declared. */
    public final Set<String> watchCapabilities = Collections.synchronizedSet(new HashSet<String>());
    private final List<MessageRecord> watchMessages = new ArrayList<>();
    private final Map<Uri, DataItemHolder> dataItems = new LinkedHashMap<>();
    private int lastRequestId;

    private WearableService() {
    }

    public static synchronized WearableService get(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        WearableService service = SERVICES.get(application);
        if (service == null) {
            service = new WearableService();
            SERVICES.put(application, service);
        }
        return service;
    }

    private static String newNodeId() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    public com.fenrorel.android.gms.wearable.Node getLocalNode() {
        return localNode;
    }

    public com.fenrorel.android.gms.wearable.Node getWatch() {
        return watch;
    }

    /** The messages the watch received, oldest first. */
    public synchronized List<MessageRecord> getWatchMessages() {
        return new ArrayList<>(watchMessages);
    }

    /** Items whose path matches the uri's path, from the uri's host or, without one, any node. */
    public synchronized List<g> getDataItems(Uri uri) {
        List<g> items = new ArrayList<>();
        for (DataItemHolder item : dataItems.values()) {
            if (matches(item.b(), uri)) {
                items.add(item);
            }
        }
        return items;
    }

    synchronized void deleteDataItems(Uri uri) {
        for (Iterator<DataItemHolder> items = dataItems.values().iterator(); items.hasNext(); ) {
            if (matches(items.next().b(), uri)) {
                items.remove();
            }
        }
    }

    List<NodeInfo> getCapableNodes(String capability) {
        List<NodeInfo> nodes = new ArrayList<>();
        if (watchCapabilities.contains(capability)) {
            nodes.add(new NodeInfo(watch.getId(), watch.getDisplayName(), 1, watch.isNearby()));
        }
        return nodes;
    }

    private static boolean matches(Uri itemUri, Uri uri) {
        return itemUri.getPath().equals(uri.getPath())
                && (uri.getAuthority() == null || uri.getAuthority().equals(itemUri.getAuthority()));
    }

    @Override
    public void getLocalNode(IWearableCallbacks callbacks) throws RemoteException {
        callbacks.onNodeChanged(new NodePayload(0, localNode));
    }

    @Override
    public void getConnectedNodes(IWearableCallbacks callbacks) throws RemoteException {
        List<Node> nodes = new ArrayList<>();
        nodes.add(watch);
        // Always reports just the simulated watch as connected, where Play services lists the
        // nodes actually reachable.
        callbacks.onNodesChanged(new NodeListEvent(0, nodes));
    }

    @Override
    public void sendMessage(IWearableCallbacks callbacks, String nodeId, String path, byte[] payload) throws RemoteException {
        if (!watch.getId().equals(nodeId)) {
            callbacks.onEndpointChanged(new EndpointEvent(TARGET_NODE_NOT_CONNECTED, -1));
            return;
        }
        int requestId;
        synchronized (this) {
            requestId = ++lastRequestId;
            // The message is only recorded for getWatchMessages; no app on the watch receives it,
            // unlike Play services, which delivers it to the target node.
            watchMessages.add(new MessageRecord(requestId, path, payload, localNode.getId()));
        }
        callbacks.onEndpointChanged(new EndpointEvent(0, requestId));
    }

    @Override
    public void putData(IWearableCallbacks callbacks, PutDataRequest request) throws RemoteException {
        Uri uri = new Uri.Builder().scheme("wear").authority(localNode.getId()).path(request.getPath()).build();
        DataItemHolder item = new DataItemHolder(uri, request.getData());
        synchronized (this) {
            // Items live only in this in-memory map and never sync to another node, unlike the
            // shared data layer of Play services.
            dataItems.put(uri, item);
        }
        callbacks.onMessageReceived(new DataItemEvent(0, item));
    }

    @Override
    public void openAssetFd(IWearableCallbacks callbacks, Uri uri, int flags) {
        // openAssetFd, closeAssetFd, addListener and closeChannel all throw here, where Play
        // services carries out the request and replies through the callbacks.
        throw new UnsupportedOperationException("The app opens no assets");
    }

    @Override
    public void closeAssetFd(IWearableCallbacks callbacks, Uri uri, int flags) {
        throw new UnsupportedOperationException("The app opens no assets");
    }

    @Override
    public void addListener(IWearableCallbacks callbacks, AddListenerRequest request) {
        throw new UnsupportedOperationException("The app adds no listeners");
    }

    @Override
    public void closeChannel(IWearableCallbacks callbacks, String channelId, int closeReason) {
        throw new UnsupportedOperationException("The app opens no channels");
    }

    /** The service is in this process; there is no binder between it and the app. */
    @Override
    public IBinder asBinder() {
        return null;
    }
}
