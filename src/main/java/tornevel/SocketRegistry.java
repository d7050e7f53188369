/*
 * Keeps one socket group for each room URL and tracks which subscriber keys use it, so several
 * subscribers share one connection. subscribe adds a key to its group and starts a connect when
 * none is underway. request queues a JSON request on the group's connection. unsubscribe removes
 * the key, then closes and drops the group once no key is left. connections maps a room URL to its
 * group, and subscribers maps each key to its room URLs. The three public methods are synchronized
 * on the single instance that RegistryHolder creates.
 */
package tornevel;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class SocketRegistry {
    private ConcurrentHashMap<String, SocketGroup> connections;
    private ConcurrentHashMap<String, Set<String>> subscribers;

    /**
     * The holder class creates the single instance during its class initialization, which the
     * first call to getInstance triggers.
     */
    public static final class RegistryHolder {
        private static final SocketRegistry INSTANCE = new SocketRegistry((byte) 0);

        public static SocketRegistry getInstance() {
            return INSTANCE;
        }
    }

    private SocketRegistry() {
        this.connections = new ConcurrentHashMap<>();
        this.subscribers = new ConcurrentHashMap<>();
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    SocketRegistry(byte b) {
        this();
    }

    /**
     * subscriberKey joins the room at roomUrl. The group is created on first use. Keys
     * that SocketManager recognises go to socketNames, the rest to pendingNames. An open group
     * tells a recognised socket onOpen at once. Otherwise the first subscriber starts the connect,
     * and active stops later ones from connecting again.
     */
    public final synchronized void subscribe(String subscriberKey, String roomUrl) {
        if (StringUtils.isNotEmpty(subscriberKey) && StringUtils.isNotEmpty(roomUrl)) {
            SocketGroup socketGroup = this.connections.get(roomUrl);
            if (socketGroup == null) {
                socketGroup = new SocketGroup(roomUrl);
                this.connections.put(roomUrl, socketGroup);
            }
            SocketManager.getInstance();
            if (!SocketManager.isSocketKey(subscriberKey)) {
                socketGroup.pendingNames.add(subscriberKey);
            } else {
                socketGroup.socketNames.add(subscriberKey);
            }
            if (socketGroup.isConnected()) {
                SocketManager.getInstance();
                if (SocketManager.isSocketKey(subscriberKey)) {
                    BaseSocket socket = SocketManager.getInstance().getSocket(subscriberKey);
                    if (socket != null) {
                        socket.onOpen();
                    }
                }
            } else if (!socketGroup.active) {
                socketGroup.active = true;
                String roomName = socketGroup.roomName;
                if (StringUtils.isNotEmpty(roomName)) {
                    // An open connection is closed before a new WsClient replaces it. A failed
                    // connect clears active, so the next subscriber tries again.
                    WsConnection wsConnection = socketGroup.connection;
                    if (wsConnection.isConnected()) {
                        wsConnection.close();
                    }
                    try {
                        Logger.logWarn("WeexWs", "connect: " + wsConnection.url);
                        wsConnection.client = wsConnection.new WsClient(new URI(wsConnection.url));
                        wsConnection.client.connect();
                    } catch (Exception e) {
                        e.printStackTrace();
                        socketGroup.active = false;
                    }
                }
            }
            // The key's room set is created on first use and updated in place; put stores it in
            // case it was just created.
            Set<String> rooms = this.subscribers.get(subscriberKey);
            if (rooms == null) {
                rooms = new HashSet<>();
            }
            rooms.add(roomUrl);
            this.subscribers.put(subscriberKey, rooms);
        }
    }

    /**
     * roomUrl names the room and message holds the JSON request. An unknown room or unparsable
     * JSON returns without calling responseCallback. A room that is not open answers -404 at once.
     */
    public final synchronized void request(String roomUrl, String message, BaseSocket.ResponseCallback responseCallback) {
        if (StringUtils.isNotEmpty(roomUrl) && StringUtils.isNotEmpty(message)) {
            SocketGroup socketGroup = this.connections.get(roomUrl);
            if (socketGroup != null) {
                JSONObject request = null;
                try {
                    request = new JSONObject(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (request != null) {
                    WsConnection wsConnection = socketGroup.connection;
                    // The handler is built before the connection check so that the -404 reply also
                    // goes through it.
                    ResponseHandler responseHandler = wsConnection.new CommandHandler(request, responseCallback);
                    if (wsConnection.isConnected()) {
                        // A fresh sequence number becomes the request id. flushQueue runs only
                        // when nothing is being sent; otherwise the entry waits in the queue.
                        int reqId = MessageBuilder.nextSequence();
                        wsConnection.queue.offer(wsConnection.new PendingRequest(reqId, request, responseHandler));
                        if (!wsConnection.sending) {
                            wsConnection.flushQueue();
                        }
                    } else {
                        responseHandler.onResult(MessageBuilder.resultMessage(-404));
                    }
                }
            }
        }
    }

    /**
     * Removes the key from the group list that matches its kind and from the key's room set. A
     * room set left empty is removed as well.
     */
    public final synchronized void unsubscribe(String subscriberKey, String roomUrl) {
        if (StringUtils.isNotEmpty(subscriberKey) && StringUtils.isNotEmpty(roomUrl)) {
            SocketGroup socketGroup = this.connections.get(roomUrl);
            if (socketGroup != null) {
                SocketManager.getInstance();
                if (SocketManager.isSocketKey(subscriberKey)) {
                    socketGroup.socketNames.remove(subscriberKey);
                } else {
                    socketGroup.pendingNames.remove(subscriberKey);
                }
                // A group with no subscribers left has its connection closed.
                if (socketGroup.pendingNames.size() == 0 && socketGroup.socketNames.size() == 0) {
                    socketGroup.connection.close();
                }
                // This check runs after close, so the group is dropped from connections only if it
                // no longer reports connected.
                if (socketGroup.pendingNames.size() == 0 && socketGroup.socketNames.size() == 0
                        && !socketGroup.isConnected()) {
                    this.connections.remove(roomUrl);
                }
            }
            Set<String> rooms = this.subscribers.get(subscriberKey);
            if (rooms != null) {
                rooms.remove(roomUrl);
                if (rooms.isEmpty()) {
                    this.subscribers.remove(subscriberKey);
                }
            }
        }
    }
}
