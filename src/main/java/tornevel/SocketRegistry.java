package tornevel;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide registry: a map from room URL to its SocketGroup, and a map from each subscriber
 * key to the room URLs it has joined. Every public method is synchronized on the singleton.
 */
public final class SocketRegistry {
    private ConcurrentHashMap<String, SocketGroup> connections;
    private ConcurrentHashMap<String, Set<String>> subscribers;

    /**
     * The instance is built when this holder class is first initialized, which the JVM makes
     * thread-safe.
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

    SocketRegistry(byte b) {
        this();
    }

    /**
     * str is the subscriber key and str2 the room URL. The group is created on first use. Keys
     * that SocketManager recognises go to socketNames, the rest to pendingNames. An open group
     * tells a recognised socket onOpen at once. Otherwise the first subscriber starts the connect,
     * and active stops later ones from connecting again.
     */
    public final synchronized void subscribe(String str, String str2) {
        SocketGroup socketGroup;
        if (StringUtils.isNotEmpty(str) && StringUtils.isNotEmpty(str2)) {
            SocketGroup socketGroup2 = this.connections.get(str2);
            if (socketGroup2 == null) {
                SocketGroup socketGroup3 = new SocketGroup(str2);
                this.connections.put(str2, socketGroup3);
                socketGroup = socketGroup3;
            } else {
                socketGroup = socketGroup2;
            }
            SocketManager.getInstance();
            if (!SocketManager.isSocketKey(str)) {
                socketGroup.pendingNames.add(str);
            } else {
                socketGroup.socketNames.add(str);
            }
            if (socketGroup.isConnected()) {
                SocketManager.getInstance();
                if (SocketManager.isSocketKey(str)) {
                    BaseSocket socket = SocketManager.getInstance().getSocket(str);
                    if (socket != null) {
                        socket.onOpen();
                    }
                }
            } else if (!socketGroup.active) {
                socketGroup.active = true;
                String str3 = socketGroup.roomName;
                if (StringUtils.isNotEmpty(str3)) {
                    WsConnection wsConnection = socketGroup.connection;
                    // Any leftover open connection is closed before its client is replaced.
                    if (wsConnection.isConnected()) {
                        wsConnection.close();
                    }
                    try {
                        Logger.logWarn("WeexWs", "connect: " + wsConnection.url);
                        wsConnection.client = wsConnection.new WsClient(new URI(wsConnection.url));
                        // connect() returns before the handshake; open and failure arrive through
                        // the WsClient callbacks.
                        wsConnection.client.connect();
                    } catch (Exception e) {
                        e.printStackTrace();
                        socketGroup.active = false;
                    }
                }
            }
            Set<String> set = this.subscribers.get(str);
            if (set == null) {
                set = new HashSet<>();
            }
            set.add(str2);
            this.subscribers.put(str, set);
        }
    }

    /**
     * str is the room URL and str2 the JSON request. An unknown room or unparsable JSON returns
     * without calling responseCallback. A room that is not open answers -404 at once.
     */
    public final synchronized void request(String str, String str2, BaseSocket.ResponseCallback responseCallback) {
        if (StringUtils.isNotEmpty(str) && StringUtils.isNotEmpty(str2)) {
            SocketGroup socketGroup = this.connections.get(str);
            if (socketGroup != null) {
                JSONObject jSONObject = null;
                try {
                    jSONObject = new JSONObject(str2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jSONObject != null) {
                    WsConnection wsConnection = socketGroup.connection;
                    ResponseHandler responseHandler = wsConnection.new CommandHandler(jSONObject, responseCallback);
                    if (wsConnection.isConnected()) {
                        int nextSequence = MessageBuilder.nextSequence();
                        wsConnection.queue.offer(wsConnection.new PendingRequest(nextSequence, jSONObject, responseHandler));
                        // This check keeps flushQueue from being entered again while it is already
                        // sending.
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
     * Closes the room's connection once no names remain. A group that is not open is then
     * forgotten, so a later subscribe builds a new one.
     */
    public final synchronized void unsubscribe(String str, String str2) {
        SocketGroup socketGroup;
        if (StringUtils.isNotEmpty(str) && StringUtils.isNotEmpty(str2)) {
            SocketGroup socketGroup2 = this.connections.get(str2);
            if (socketGroup2 != null) {
                SocketManager.getInstance();
                if (SocketManager.isSocketKey(str)) {
                    socketGroup = socketGroup2;
                    socketGroup.socketNames.remove(str);
                } else {
                    socketGroup = socketGroup2;
                    socketGroup.pendingNames.remove(str);
                }
                if (socketGroup.pendingNames.size() == 0 && socketGroup.socketNames.size() == 0) {
                    socketGroup.connection.close();
                }
                if (socketGroup.pendingNames.size() == 0 && socketGroup.socketNames.size() == 0
                        && !socketGroup.isConnected()) {
                    this.connections.remove(str2);
                }
            }
            Set<String> set = this.subscribers.get(str);
            if (set != null) {
                set.remove(str2);
                if (set.isEmpty()) {
                    this.subscribers.remove(str);
                }
            }
        }
    }
}
