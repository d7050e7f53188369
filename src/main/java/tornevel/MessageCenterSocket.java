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
 * The single message-center connection. Decoded binary packets go to postMessage, and onPacket
 * posts them on EventBus as event 49157. Text frames are only logged.
 */
public final class MessageCenterSocket extends BaseSocketClient {

    public interface MessageCenterListener {
        void onConnected(boolean z);

        void onDisconnected();

        void onError();
    }

    final class MessageCenterClient extends WrapWebSocketClient {
        boolean reconnect;
        MessageCenterListener listener;

        MessageCenterClient(URI uri, boolean z, MessageCenterListener messageCenterListener) {
            super(uri, new Draft_6455(), null, 10000);
            this.reconnect = z;
            this.listener = messageCenterListener;
        }

        @Override
        public final void onOpen(ServerHandshake serverHandshake) {
            Logger.logWarn("MessageCenter", "onOpen handshakedata.getHttpStatus: " + serverHandshake.getHttpStatus() + " handshakedata.getHttpStatusMessage: " + serverHandshake.getHttpStatusMessage());
            MessageCenterSocket.this.running = true;
            // Posted on every open, with no removeCallbacks first.
            MessageCenterSocket.this.mainHandler.post(MessageCenterSocket.this.timeoutChecker);
            if (this.listener != null) {
                this.listener.onConnected(this.reconnect);
            }
        }

        @Override // org.java_websocket.client.WebSocketClient
        public final void onMessage(String str) {
            Logger.logWarn("MessageCenter", "onMessage String: ".concat(String.valueOf(str)));
        }

        @Override
        public final void onWebsocketPing(WebSocket webSocket, Framedata framedata) {
            super.onWebsocketPing(webSocket, framedata);
        }

        @Override // org.java_websocket.client.WebSocketClient
        public final void onClose(int i, String str, boolean z) {
            Logger.logWarn("MessageCenter", "onClose code: " + i + " reason: " + str + " remote: " + z);
            MessageCenterSocket.this.running = false;
            // Drops everything posted on mainHandler, including the timeout checker.
            MessageCenterSocket.this.mainHandler.removeCallbacksAndMessages(null);
            if (this.listener != null) {
                this.listener.onDisconnected();
            }
        }

        @Override // org.java_websocket.client.WebSocketClient
        public final void onError(Exception exc) {
            Logger.logWarn("MessageCenter", "onError: " + exc.getMessage());
            if (this.listener != null) {
                this.listener.onError();
            }
        }

        @Override
        public final void onMessage(ByteBuffer byteBuffer) {
            String decodePacket = MessageCenterSocket.decodePacket(byteBuffer.array());
            Logger.logWarn("MessageCenter", "onMessage: ".concat(String.valueOf(decodePacket)));
            MessageCenterSocket.this.postMessage(decodePacket);
        }
    }

    MessageCenterSocket() {
        super("MessageCenter");
    }

    /**
     * An empty URL is ignored. A malformed URI is printed and nothing connects. Any previous
     * client is torn down first.
     */
    public final synchronized void connect(String str, boolean z, MessageCenterListener messageCenterListener) {
        if (!TextUtils.isEmpty(str)) {
            try {
                doConnect(new URI(str), z, messageCenterListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void doConnect(URI uri, boolean z, MessageCenterListener messageCenterListener) {
        reset();
        Logger.logWarn("MessageCenter", "doConnect uri:" + uri.toString() + " reconnect:" + z);
        this.socket = new MessageCenterClient(uri, z, messageCenterListener);
        this.socket.connect();
    }

    @Override
    public final synchronized void reset() {
        super.reset();
        if (this.socket != null) {
            WrapWebSocketClient wrapWebSocketClient = this.socket;
            MessageCenterClient messageCenterClient = (MessageCenterClient) wrapWebSocketClient;
            messageCenterClient.reconnect = false;
            messageCenterClient.listener = null;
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
        EventBus.getDefault().post(new EventWrapper<>(49157, jSONObject));
    }
}
