/*
 * Process-wide singleton in front of one MessageCenterSocket. It connects and resets that socket,
 * builds login and new-message requests through MessageBuilder, and sends them so that each reply
 * passes through ResponseForwarder. Every public method is synchronized on the manager, so
 * connects, resets and sends do not interleave. The ready flag is public and set from outside, and
 * it gates fetchMessages: while it is false, the caller gets an immediate -600 result and the
 * socket is reset, up to a bounded number of times.
 */
package tornevel;

import com.ixvivel.android.modules.splash.RestartAppService;

import org.json.JSONObject;

public final class MessageCenterManager {
    private MessageCenterSocket messageCenter;
    public boolean ready;
    private int retryCount;

    /**
     * Holder idiom: INSTANCE is created the first time this class is used, and the JVM does that
     * once and thread-safely.
     */
    public static final class ManagerHolder {
        private static final MessageCenterManager INSTANCE = new MessageCenterManager((byte) 0);

        public static MessageCenterManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Sits between the socket and the caller's handler. A result whose "rst" field is 1111
     * restarts the app first, and the original handler still receives the result if there is one.
     */
    final class ResponseForwarder extends ResponseHandler {
        private ResponseHandler callback;

        ResponseForwarder(ResponseHandler callback) {
            this.callback = callback;
        }

        @Override
        public final void onResult(JSONObject result) {
            if (result.optInt("rst") == 1111) {
                RestartAppService.restartApp(SdkManager.getContext());
            }
            if (this.callback != null) {
                this.callback.onResult(result);
            }
        }
    }

    private MessageCenterManager() {
        this.ready = false;
        this.retryCount = 0;
        this.messageCenter = new MessageCenterSocket();
    }

    /**
     * Only the holder uses this path; the byte argument is ignored and serves only to pick this
     * overload.
     */
    MessageCenterManager(byte b) {
        this();
    }

    public final synchronized boolean isConnected() {
        return this.messageCenter != null && this.messageCenter.isConnected();
    }

    public final synchronized void connect(String url, boolean reconnect, MessageCenterSocket.MessageCenterListener listener) {
        if (this.messageCenter != null) {
            this.messageCenter.connect(url, reconnect, listener);
        }
    }

    public final synchronized void disconnect() {
        if (this.messageCenter != null) {
            this.messageCenter.reset();
        }
    }

    public final synchronized void sendRequest(String userName, boolean reconnect, ResponseHandler responseHandler) {
        dispatch(MessageBuilder.loginMessage(userName, reconnect), responseHandler);
    }

    public final synchronized void fetchMessages(ResponseHandler responseHandler) {
        JSONObject newMessageRequest = MessageBuilder.newMessageRequest();
        if (this.ready) {
            dispatch(newMessageRequest, responseHandler);
            return;
        }
        // The failure reply is delivered synchronously on the caller's thread while the manager
        // lock is held, and before any reset.
        responseHandler.onResult(MessageBuilder.resultMessage(-600));
        // retryCount is private and nothing here lowers it. Starting from 0, the first 21
        // not-ready fetches each reset the socket, leaving retryCount at 21; from the 22nd on, 21
        // > 20 skips the reset and only the -600 reply is sent.
        if (this.retryCount <= 20) {
            this.retryCount++;
            disconnect();
        }
    }

    /**
     * A null message or a missing socket yields -404 to the handler when one is given, and nothing
     * is sent. Otherwise the handler, even a null one, is wrapped, and ResponseForwarder tolerates
     * a null callback.
     */
    private void dispatch(JSONObject message, ResponseHandler responseHandler) {
        if (message == null || this.messageCenter == null) {
            if (responseHandler != null) {
                responseHandler.onResult(MessageBuilder.resultMessage(-404));
            }
        } else {
            this.messageCenter.sendRequest(message, new ResponseForwarder(responseHandler));
        }
    }
}
