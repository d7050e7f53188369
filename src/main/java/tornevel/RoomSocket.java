/*
 * WebSocket client for one room at a time, built on BaseSocketClient. connect parses the URL,
 * resets any earlier RoomClient and starts a new one that holds the room id, reconnect flag and
 * RoomSocketListener. The client's callbacks keep the shared running flag and timeoutChecker on
 * mainHandler in step with the connection, and report to the listener along with the room id.
 * Binary frames are decoded and passed to postMessage. onPacket posts packets on the default
 * EventBus under code 49153.
 */
package tornevel;

import android.text.TextUtils;

import com.ixvivel.android.common.base.EventWrapper;

import java.net.URI;
import java.nio.ByteBuffer;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.WebSocket;
import org.java_websocket.client.WrapWebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public final class RoomSocket extends BaseSocketClient {

    /**
     * Callbacks arrive on the WebSocket library's thread; onError passes the exception through.
     */
    public interface RoomSocketListener {
        void onConnected(int roomId, boolean reconnect);

        void onDisconnected();

        void onError(Exception ex);
    }

    /**
     * The fields stay mutable so that reset can blank them. After a reset, roomId is 0 and
     * listener is null, so late callbacks from the closing client notify nobody.
     */
    final class RoomClient extends WrapWebSocketClient {
        int roomId;
        boolean reconnect;
        RoomSocketListener listener;

        RoomClient(URI uri, int roomId, boolean reconnect, RoomSocketListener listener) {
            super(uri, new Draft_6455(), null, 10000);
            this.roomId = roomId;
            this.reconnect = reconnect;
            this.listener = listener;
        }

        @Override
        public final void onOpen(ServerHandshake serverHandshake) {
            Logger.logWarn("WebSocket", "onOpen handshakedata.getHttpStatus: " + serverHandshake.getHttpStatus() + " handshakedata.getHttpStatusMessage: " + serverHandshake.getHttpStatusMessage());
            // Starts the checker only on a transition into running. Removing it before posting
            // keeps exactly one copy queued, even if an earlier copy was still pending.
            if (!RoomSocket.this.running) {
                RoomSocket.this.running = true;
                RoomSocket.this.mainHandler.removeCallbacks(RoomSocket.this.timeoutChecker);
                RoomSocket.this.mainHandler.post(RoomSocket.this.timeoutChecker);
            }
            if (this.listener != null) {
                // Echoes the roomId and reconnect flag that were passed to connect.
                this.listener.onConnected(this.roomId, this.reconnect);
            }
        }

        @Override // org.java_websocket.client.WebSocketClient
        public final void onMessage(String message) {
            // Text frames are logged and dropped; only binary frames carry packets.
            Logger.logWarn("WebSocket", "onMessage String: ".concat(String.valueOf(message)));
        }

        @Override
        public final void onWebsocketPing(WebSocket webSocket, Framedata framedata) {
            // Defers to the library, whose default ping handling sends the pong reply.
            super.onWebsocketPing(webSocket, framedata);
        }

        @Override // org.java_websocket.client.WebSocketClient
        public final void onClose(int code, String reason, boolean remote) {
            Logger.logWarn("WebSocket", "onClose code: " + code + " reason: " + reason + " remote: " + remote);
            RoomSocket.this.running = false;
            // Clears every queued runnable on mainHandler, timeoutChecker included. running
            // becomes false, so the next onOpen starts the checker again.
            RoomSocket.this.mainHandler.removeCallbacksAndMessages(null);
            if (this.listener != null) {
                this.listener.onDisconnected();
            }
        }

        @Override // org.java_websocket.client.WebSocketClient
        public final void onError(Exception ex) {
            Logger.logWarn("WebSocket", "onError: " + ex.getMessage());
            if (this.listener != null) {
                // Neither running nor the checker changes here; only onClose stops them.
                this.listener.onError(ex);
            }
        }

        @Override
        public final void onMessage(ByteBuffer byteBuffer) {
            String message = RoomSocket.decodePacket(byteBuffer.array());
            // Frames containing "onGoldboxProcess" are not logged, but they are still posted
            // below.
            if (!message.contains("onGoldboxProcess")) {
                Logger.logWarn("WebSocket", "onMessage: ".concat(String.valueOf(message)));
            }
            RoomSocket.this.postMessage(message);
        }
    }

    RoomSocket() {
        super("WebSocket");
    }

    public final synchronized void connect(String url, int roomId, boolean reconnect, RoomSocketListener listener) {
        // A null or empty URL is ignored without notice. A malformed URL throws before doConnect,
        // so the existing client stays, and the exception is only printed.
        if (!TextUtils.isEmpty(url)) {
            try {
                doConnect(new URI(url), roomId, reconnect, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * reset runs first, so only one RoomClient exists at a time. The library's connect returns at
     * once, and the result arrives through callbacks.
     */
    private synchronized void doConnect(URI uri, int roomId, boolean reconnect, RoomSocketListener listener) {
        reset();
        Logger.logWarn("WebSocket", "doConnect uri:" + uri.toString() + " roomId:" + roomId + " reconnect:" + reconnect);
        this.socket = new RoomClient(uri, roomId, reconnect, listener);
        this.socket.connect();
    }

    @Override
    public final synchronized void reset() {
        // Resets the base class, then blanks the client's room id, flag and listener before
        // closing, so the caller hears nothing from the old connection.
        super.reset();
        if (this.socket != null) {
            WrapWebSocketClient client = this.socket;
            RoomClient roomClient = (RoomClient) client;
            roomClient.roomId = 0;
            roomClient.reconnect = false;
            roomClient.listener = null;
            // close starts the close handshake; closeConnection then drops the connection
            // immediately.
            client.close();
            WebSocket connection = client.getConnection();
            if (connection != null) {
                connection.closeConnection(-1000, "closeConnection directly");
            }
            this.socket = null;
        }
    }

    @Override
    public final void onPacket(JSONObject packet) {
        // Event code 49153 keeps these packets apart from MessageCenterSocket's 49157.
        EventBus.getDefault().post(new EventWrapper<>(49153, packet));
    }
}
