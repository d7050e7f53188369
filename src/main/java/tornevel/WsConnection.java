/*
 * Request and reply channel over one WebSocket. Requests wait in a queue as PendingRequest
 * entries. flushQueue writes each one as an encoded binary frame and records its handler in
 * pendingRequests by req_id. Incoming messages of type 2 are matched back by req_id on the main
 * thread, and all other messages go to the SocketGroup tagged with ws_url. timeoutChecker runs on
 * the main Handler from open until close or error and fails replies older than 10 seconds with
 * -500. A flush that finds the link down fails waiting work with -404.
 */
package tornevel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WrapWebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public final class WsConnection {
    /**
     * Receives open, close and error notices and every message that is not a reply.
     */
    SocketGroup listener;
    /**
     * True only while flushQueue is writing one request.
     */
    boolean sending;
    LinkedBlockingQueue<PendingRequest> queue;
    /**
     * Handlers that wait for replies, keyed by req_id. flushQueue adds to it; reply dispatch,
     * timeoutChecker and failPending take from it. The concurrent map allows removal during
     * iteration.
     */
    Map<Integer, ResponseHandler> pendingRequests;
    /**
     * Holds the constructor's roomName argument; when it is not empty, it is copied into every
     * incoming JSON object as ws_url.
     */
    String url;
    Handler handler;
    /**
     * Guards onOpen so that timeoutChecker is not started a second time while it is already
     * running.
     */
    boolean timeoutRunning;
    WsClient client;

    WsConnection(SocketGroup socketGroup, String roomName) {
        this.sending = false;
        this.queue = new LinkedBlockingQueue<>();
        this.pendingRequests = new ConcurrentHashMap<>();
        this.handler = new Handler(Looper.getMainLooper());
        this.timeoutRunning = false;
        this.listener = socketGroup;
        this.url = roomName;
    }

    /**
     * The queue and pending map are cleared first, so handlers of in-flight requests are dropped
     * without ever being called. closeConnection then forces the socket down instead of waiting
     * for the close handshake.
     */
    public final void close() {
        this.queue.clear();
        this.pendingRequests.clear();
        if (this.client != null) {
            WsClient client = this.client;
            client.close();
            WebSocket connection = client.getConnection();
            if (connection != null) {
                connection.closeConnection(-1000, "closeConnection directly");
            }
            this.client = null;
        }
    }

    /**
     * True only if a client exists and its connection is open.
     */
    public final boolean isConnected() {
        return this.client != null && this.client.getConnection() != null && this.client.getConnection().isOpen();
    }

    /**
     * Drains the queue while connected. When the queue empties with the link up, it returns
     * without failing anything. When the link is down, from the start or in the middle, the loop
     * ends and failPending answers all waiting handlers.
     */
    final void flushQueue() {
        while (isConnected()) {
            PendingRequest request = this.queue.poll();
            if (request == null) {
                return;
            }
            this.sending = true;
            if (!(request.reqId == 0 || request.callback == null)) {
                // The handler is stamped and recorded before sending, so a fast reply finds it.
                // timeoutChecker measures its age from this stamp.
                request.callback.timestamp = System.currentTimeMillis();
                this.pendingRequests.put(request.reqId, request.callback);
            }
            // attachReqId writes req_id into the request's own body object, then that body is sent
            // as text.
            String message = request.attachReqId().toString();
            Logger.logWarn("WeexWs", "doSendMessage: ".concat(String.valueOf(message)));
            try {
                // The JSON text is encoded with ByteXorCodec before framing, and the length field
                // counts the encoded bytes.
                byte[] payload = ByteXorCodec.encode(message.getBytes());
                byte[] typeBytes = new byte[2];
                EndianUtils.writeShort(typeBytes, EndianUtils.reverseShort((short) 2));
                byte[] lengthBytes = new byte[4];
                EndianUtils.writeInt(lengthBytes, EndianUtils.reverseInt(payload.length));
                // 8-byte header: 2-byte type, two flag bytes, 4-byte payload length
                byte[] frame = new byte[payload.length + 8];
                // For a 10-byte encoded payload, the frame is 18 bytes: the type at bytes 0–1,
                // then 1 and 0, the length 10 at bytes 4–7, and the payload from byte 8.
                System.arraycopy(typeBytes, 0, frame, 0, 2);
                frame[2] = 1;
                frame[3] = 0;
                System.arraycopy(lengthBytes, 0, frame, 4, 4);
                System.arraycopy(payload, 0, frame, 8, payload.length);
                this.client.send(frame);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logWarn("WeexWs", "doSendMessage err: " + e.getMessage());
            }
            this.sending = false;
        }
        failPending();
    }

    /**
     * Every handler receives the same -404 JSONObject instance, so a handler that changes it
     * affects the handlers called after it.
     */
    private void failPending() {
        JSONObject resultMessage = MessageBuilder.resultMessage(-404);
        for (Integer reqId : this.pendingRequests.keySet()) {
            ResponseHandler responseHandler = this.pendingRequests.get(reqId);
            if (responseHandler != null) {
                responseHandler.onResult(resultMessage);
                this.pendingRequests.remove(reqId);
            }
        }
        // Drains queued requests in order, failing each one. The loop stops at the first request
        // without a req_id or callback, and any requests behind it stay queued.
        while (true) {
            PendingRequest request = this.queue.poll();
            if (request != null && request.reqId != 0 && request.callback != null) {
                request.callback.onResult(resultMessage);
            } else {
                return;
            }
        }
    }

    /**
     * Callbacks run on the library's thread. Message handling is moved to the main Handler, while
     * open, close and error notify the SocketGroup directly.
     */
    final class WsClient extends WrapWebSocketClient {
        WsClient(URI uri) {
            super(uri, new Draft_6455(), null, 10000);
        }

        @Override
        public final void onOpen(ServerHandshake serverHandshake) {
            Logger.logWarn("WeexWs", "onOpen handshakedata.getHttpStatus: " + serverHandshake.getHttpStatus() + " handshakedata.getHttpStatusMessage: " + serverHandshake.getHttpStatusMessage());
            // Starts the checker only when it is not already running; removing it before posting
            // leaves one copy queued.
            if (!WsConnection.this.timeoutRunning) {
                WsConnection.this.timeoutRunning = true;
                WsConnection.this.handler.removeCallbacks(WsConnection.this.timeoutChecker);
                WsConnection.this.handler.post(WsConnection.this.timeoutChecker);
            }
            WsConnection.this.listener.notifyOpen();
        }

        @Override // org.java_websocket.client.WebSocketClient
        public final void onMessage(String message) {
            Logger.logWarn("WeexWs", "onMessage string : ".concat(String.valueOf(message)));
            // Text frames go through the same dispatch as decoded binary frames.
            dispatchMessage(message);
        }

        @Override // org.java_websocket.client.WebSocketClient
        public final void onClose(int code, String reason, boolean remote) {
            Logger.logWarn("WeexWs", "onClose code: " + code + " reason: " + reason + " remote: " + remote);
            // Stops the checker and clears the flag, so the next onOpen can start it again.
            WsConnection.this.timeoutRunning = false;
            WsConnection.this.handler.removeCallbacksAndMessages(null);
            WsConnection.this.listener.notifyClose();
        }

        @Override // org.java_websocket.client.WebSocketClient
        public final void onError(Exception ex) {
            if (ex != null) {
                Logger.logWarn("WeexWs", "onError: " + ex.getMessage());
            }
            // Does the same cleanup as onClose, so the checker also stops on an error.
            WsConnection.this.timeoutRunning = false;
            WsConnection.this.handler.removeCallbacksAndMessages(null);
            if (ex != null) {
                ex.getMessage();
            }
            WsConnection.this.listener.notifyError();
        }

        @Override
        public final void onMessage(ByteBuffer byteBuffer) {
            // Binary frames are decoded with MessageDecoder before dispatch.
            String message = MessageDecoder.decode(byteBuffer.array());
            Logger.logWarn("WeexWs", "onMessage: ".concat(String.valueOf(message)));
            dispatchMessage(message);
        }

        /**
         * Posting to the main handler makes parsing, reply matching and listener delivery run one
         * at a time, alongside timeoutChecker. Empty text is ignored, and unparsable text only
         * prints the exception.
         */
        private void dispatchMessage(final String message) {
            WsConnection.this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (!TextUtils.isEmpty(message)) {
                        try {
                            JSONObject json = new JSONObject(message);
                            if (StringUtils.isNotEmpty(WsConnection.this.url)) {
                                json.put("ws_url", WsConnection.this.url);
                            }
                            // A missing req_id reads as 0. No handler is ever recorded under 0, so
                            // such a type-2 message finds no handler and is dropped.
                            int reqId = json.optInt("req_id");
                            // Type 2 marks a reply. For example, {"type":2,"req_id":7} with
                            // handler 7 waiting removes that handler and passes it the JSON with
                            // ws_url added. A reply whose handler already timed out goes nowhere
                            // and never reaches the listener.
                            if (json.optInt("type") == 2) {
                                ResponseHandler responseHandler = WsConnection.this.pendingRequests.get(Integer.valueOf(reqId));
                                if (responseHandler != null) {
                                    WsConnection.this.pendingRequests.remove(Integer.valueOf(reqId));
                                    responseHandler.onResult(json);
                                    return;
                                }
                                return;
                            }
                            WsConnection.this.listener.notifyMessage(json.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * A queued request. A reqId of 0 or a null callback means the request is sent without waiting
     * for a reply.
     */
    final class PendingRequest {
        public JSONObject body;
        public ResponseHandler callback;
        public int reqId;

        public PendingRequest(int reqId, JSONObject body, ResponseHandler callback) {
            this.reqId = reqId;
            this.body = body;
            this.callback = callback;
        }

        /**
         * req_id is added only when a reply is expected. The same body object is returned and
         * changed in place.
         */
        public final JSONObject attachReqId() {
            if (this.reqId != 0 && this.callback != null) {
                try {
                    this.body.put("req_id", this.reqId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return this.body;
        }
    }

    /**
     * Adapts a reply for a BaseSocket.ResponseCallback. The request's cmd, empty if absent, is
     * kept only for the debug log.
     */
    final class CommandHandler extends ResponseHandler {
        private String cmd;
        private BaseSocket.ResponseCallback listener;

        CommandHandler(JSONObject request, BaseSocket.ResponseCallback listener) {
            this.cmd = request.optString("cmd");
            this.listener = listener;
        }

        @Override
        public final void onResult(JSONObject result) {
            Logger.logDebug("WeexWs-websocket-dq-", "" + this.cmd + ",response=" + result);
            if (this.listener != null) {
                this.listener.onResponse(result);
            }
        }
    }

    /**
     * Runs on the main handler about once a second while timeoutRunning is true, failing any
     * handler recorded more than 10000 ms earlier with a shared -500 result.
     */
    Runnable timeoutChecker = new Runnable() {
        @Override
        public final void run() {
            Set<Integer> keySet = WsConnection.this.pendingRequests.keySet();
            if (keySet.size() > 0) {
                JSONObject resultMessage = MessageBuilder.resultMessage(-500);
                long now = System.currentTimeMillis();
                for (Integer reqId : keySet) {
                    ResponseHandler responseHandler = WsConnection.this.pendingRequests.get(reqId);
                    // The comparison is strict: a handler stamped at t=0 survives a check at
                    // t=10000 and fails at the next check, near t=11000.
                    if (responseHandler != null && now - responseHandler.timestamp > 10000) {
                        responseHandler.onResult(resultMessage);
                        WsConnection.this.pendingRequests.remove(reqId);
                    }
                }
            }
            // Reschedules itself only while running; removing it first keeps a single copy queued.
            // onClose and onError end the loop.
            if (WsConnection.this.timeoutRunning) {
                WsConnection.this.handler.removeCallbacks(WsConnection.this.timeoutChecker);
                WsConnection.this.handler.postDelayed(WsConnection.this.timeoutChecker, 1000);
            }
        }
    };
}
