/*
 * WebSocket client for the message center, built on BaseSocketClient. connect parses the URL,
 * resets any earlier client and starts a fresh MessageCenterClient. That client's callbacks toggle
 * the shared running flag, start or stop timeoutChecker on mainHandler and report to a
 * MessageCenterListener. Binary frames are decoded with decodePacket and handed to postMessage,
 * and text frames are only logged. onPacket posts each packet on the default EventBus, wrapped
 * with code 49157.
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

public final class MessageCenterSocket extends BaseSocketClient {

    /**
     * Callbacks run on the WebSocket library's thread, not the main thread.
     */
    public interface MessageCenterListener {
        void onConnected(boolean reconnect);

        void onDisconnected();

        void onError();
    }

    /**
     * A new client is created for each connect. reconnect and listener are plain fields so that
     * reset can clear them; after that, callbacks from the closing client reach no listener.
     */
    final class MessageCenterClient extends WrapWebSocketClient {
        boolean reconnect;
        MessageCenterListener listener;

        MessageCenterClient(URI uri, boolean reconnect, MessageCenterListener listener) {
            super(uri, new Draft_6455(), null, 10000);
            this.reconnect = reconnect;
            this.listener = listener;
        }

        @Override
        public final void onOpen(ServerHandshake serverHandshake) {
            Logger.logWarn("MessageCenter", "onOpen handshakedata.getHttpStatus: " + serverHandshake.getHttpStatus() + " handshakedata.getHttpStatusMessage: " + serverHandshake.getHttpStatusMessage());
            // Marks the socket running and posts timeoutChecker on mainHandler; onClose clears
            // that handler to stop it.
            MessageCenterSocket.this.running = true;
            MessageCenterSocket.this.mainHandler.post(MessageCenterSocket.this.timeoutChecker);
            if (this.listener != null) {
                // Passes back the reconnect flag given to connect, so the listener can tell a
                // first connect from a reconnect.
                this.listener.onConnected(this.reconnect);
            }
        }

        @Override // org.java_websocket.client.WebSocketClient
        public final void onMessage(String message) {
            // Text frames are logged and dropped; only binary frames reach postMessage.
            Logger.logWarn("MessageCenter", "onMessage String: ".concat(String.valueOf(message)));
        }

        @Override
        public final void onWebsocketPing(WebSocket webSocket, Framedata framedata) {
            // Defers to the library, whose default ping handling sends the pong reply.
            super.onWebsocketPing(webSocket, framedata);
        }

        @Override // org.java_websocket.client.WebSocketClient
        public final void onClose(int code, String reason, boolean remote) {
            Logger.logWarn("MessageCenter", "onClose code: " + code + " reason: " + reason + " remote: " + remote);
            MessageCenterSocket.this.running = false;
            // Passing null removes every queued runnable and message on mainHandler,
            // timeoutChecker included.
            MessageCenterSocket.this.mainHandler.removeCallbacksAndMessages(null);
            if (this.listener != null) {
                this.listener.onDisconnected();
            }
        }

        @Override // org.java_websocket.client.WebSocketClient
        public final void onError(Exception ex) {
            Logger.logWarn("MessageCenter", "onError: " + ex.getMessage());
            if (this.listener != null) {
                this.listener.onError();
            }
        }

        @Override
        public final void onMessage(ByteBuffer byteBuffer) {
            // Decodes the frame's whole backing array to a string before logging and posting it.
            String message = MessageCenterSocket.decodePacket(byteBuffer.array());
            Logger.logWarn("MessageCenter", "onMessage: ".concat(String.valueOf(message)));
            MessageCenterSocket.this.postMessage(message);
        }
    }

    MessageCenterSocket() {
        super("MessageCenter");
    }

    public final synchronized void connect(String url, boolean reconnect, MessageCenterListener listener) {
        // A null or empty URL is ignored without notice. A malformed URL throws before doConnect
        // runs, so the old client is left untouched, and the exception is only printed.
        if (!TextUtils.isEmpty(url)) {
            try {
                doConnect(new URI(url), reconnect, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * reset runs first, so at most one client exists at a time. The library's connect returns at
     * once, and the outcome arrives through the new client's callbacks.
     */
    private synchronized void doConnect(URI uri, boolean reconnect, MessageCenterListener listener) {
        reset();
        Logger.logWarn("MessageCenter", "doConnect uri:" + uri.toString() + " reconnect:" + reconnect);
        this.socket = new MessageCenterClient(uri, reconnect, listener);
        this.socket.connect();
    }

    @Override
    public final synchronized void reset() {
        super.reset();
        if (this.socket != null) {
            WrapWebSocketClient client = this.socket;
            MessageCenterClient messageCenterClient = (MessageCenterClient) client;
            messageCenterClient.reconnect = false;
            messageCenterClient.listener = null;
            // close starts the close handshake; closeConnection then drops the underlying
            // connection at once instead of waiting for it.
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
        // Event code 49157 keeps these packets apart from RoomSocket's, which use 49153.
        EventBus.getDefault().post(new EventWrapper<>(49157, packet));
    }
}
