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

/**
 * The single room connection. Decoded binary packets reach onPacket, which posts them on EventBus
 * as event 49153. Text frames are only logged.
 */
public final class RoomSocket extends BaseSocketClient {

    public interface RoomSocketListener {
        void onConnected(int i, boolean z);

        void onDisconnected();

        void onError(Exception exc);
    }

    final class RoomClient extends WrapWebSocketClient {
        /**
         * roomId and reconnect are handed back to the listener when the socket opens.
         */
        int roomId;
        boolean reconnect;
        RoomSocketListener listener;

        RoomClient(URI uri, int i, boolean z, RoomSocketListener roomSocketListener) {
            super(uri, new Draft_6455(), null, 10000);
            this.roomId = i;
            this.reconnect = z;
            this.listener = roomSocketListener;
        }

        @Override
        public final void onOpen(ServerHandshake serverHandshake) {
            Logger.logWarn("WebSocket", "onOpen handshakedata.getHttpStatus: " + serverHandshake.getHttpStatus() + " handshakedata.getHttpStatusMessage: " + serverHandshake.getHttpStatusMessage());
            // The running guard and removeCallbacks keep a single timeoutChecker chain, even when
            // onOpen fires again.
            if (!RoomSocket.this.running) {
                RoomSocket.this.running = true;
                RoomSocket.this.mainHandler.removeCallbacks(RoomSocket.this.timeoutChecker);
                RoomSocket.this.mainHandler.post(RoomSocket.this.timeoutChecker);
            }
            if (this.listener != null) {
                this.listener.onConnected(this.roomId, this.reconnect);
            }
        }

        @Override // org.java_websocket.client.WebSocketClient
        public final void onMessage(String str) {
            Logger.logWarn("WebSocket", "onMessage String: ".concat(String.valueOf(str)));
        }

        @Override
        public final void onWebsocketPing(WebSocket webSocket, Framedata framedata) {
            super.onWebsocketPing(webSocket, framedata);
        }

        @Override // org.java_websocket.client.WebSocketClient
        public final void onClose(int i, String str, boolean z) {
            Logger.logWarn("WebSocket", "onClose code: " + i + " reason: " + str + " remote: " + z);
            RoomSocket.this.running = false;
            // Drops all pending main-thread work for this socket, including the checker.
            RoomSocket.this.mainHandler.removeCallbacksAndMessages(null);
            if (this.listener != null) {
                this.listener.onDisconnected();
            }
        }

        @Override // org.java_websocket.client.WebSocketClient
        public final void onError(Exception exc) {
            Logger.logWarn("WebSocket", "onError: " + exc.getMessage());
            if (this.listener != null) {
                this.listener.onError(exc);
            }
        }

        @Override
        public final void onMessage(ByteBuffer byteBuffer) {
            String decodePacket = RoomSocket.decodePacket(byteBuffer.array());
            // Packets containing "onGoldboxProcess" are still dispatched; they are only left out
            // of the log.
            if (!decodePacket.contains("onGoldboxProcess")) {
                Logger.logWarn("WebSocket", "onMessage: ".concat(String.valueOf(decodePacket)));
            }
            RoomSocket.this.postMessage(decodePacket);
        }
    }

    RoomSocket() {
        super("WebSocket");
    }

    /**
     * An empty URL is ignored and a malformed URI is only printed. The previous client is reset
     * before the new one connects.
     */
    public final synchronized void connect(String str, int i, boolean z, RoomSocketListener roomSocketListener) {
        if (!TextUtils.isEmpty(str)) {
            try {
                doConnect(new URI(str), i, z, roomSocketListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void doConnect(URI uri, int i, boolean z, RoomSocketListener roomSocketListener) {
        reset();
        Logger.logWarn("WebSocket", "doConnect uri:" + uri.toString() + " roomId:" + i + " reconnect:" + z);
        this.socket = new RoomClient(uri, i, z, roomSocketListener);
        this.socket.connect();
    }

    @Override
    public final synchronized void reset() {
        super.reset();
        if (this.socket != null) {
            WrapWebSocketClient wrapWebSocketClient = this.socket;
            RoomClient roomClient = (RoomClient) wrapWebSocketClient;
            roomClient.roomId = 0;
            roomClient.reconnect = false;
            roomClient.listener = null;
            wrapWebSocketClient.close();
            WebSocket connection = wrapWebSocketClient.getConnection();
            if (connection != null) {
                connection.closeConnection(-1000, "closeConnection directly");
            }
            this.socket = null;
        }
    }

    @Override
    public final void onPacket(JSONObject jSONObject) {
        EventBus.getDefault().post(new EventWrapper<>(49153, jSONObject));
    }
}
