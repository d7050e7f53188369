/*
 * Wraps a BaseSocket for one named room and relays its open, close, error and message events to a
 * SocketListener. When the inner socket closes while the wrapper is still open, it counts an
 * attempt and, 3 seconds later, re-subscribes the same socket with SocketRegistry. The wrapper's
 * own onClose marks it closed, cancels the timer and unregisters the socket from SocketRegistry
 * and SocketManager. send wraps each callback, so a result with "rst" 1111 restarts the app.
 */
package tornevel;

import com.ixvivel.android.modules.splash.RestartAppService;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ReconnectableSocket {
    /**
     * Counts inner closes seen while not closed; RequestSocket reads it to mark a login as a
     * reconnect.
     */
    protected int reconnectAttempts;
    protected BaseSocket socket;
    /**
     * Set only in onClose; once it is true, inner closes schedule no more retries.
     */
    boolean closed;
    public SocketListener listener;
    /**
     * A single Timer thread runs every retry. After onClose cancels it, closed keeps the inner
     * onClose from scheduling on it again.
     */
    private Timer timer;

    final class CallbackWrapper implements BaseSocket.ResponseCallback {
        private BaseSocket.ResponseCallback callback;

        CallbackWrapper(BaseSocket.ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onResponse(JSONObject response) {
            if (response.optInt("rst") == 1111) {
                RestartAppService.restartApp(SdkManager.getContext());
            }
            if (this.callback != null) {
                this.callback.onResponse(response);
            }
        }
    }

    public ReconnectableSocket(String roomName, SocketListener listener) {
        this.reconnectAttempts = 0;
        this.closed = false;
        this.timer = new Timer();
        this.listener = listener;
        // The anonymous BaseSocket relays each event to whatever listener is current, checking for
        // null each time, because the listener field is public and may change.
        this.socket = new BaseSocket(roomName) {
            @Override
            public final void onOpen() {
                if (ReconnectableSocket.this.listener != null) {
                    ReconnectableSocket.this.listener.onOpen();
                }
            }

            @Override
            public final void onClose() {
                if (ReconnectableSocket.this.listener != null) {
                    ReconnectableSocket.this.listener.onClose();
                }
                if (!ReconnectableSocket.this.closed) {
                    ReconnectableSocket.this.reconnectAttempts = ReconnectableSocket.this.reconnectAttempts + 1;
                    // The retry calls the outer onOpen on the Timer's thread. That re-subscribes
                    // the same BaseSocket by its socketId and name rather than creating a new
                    // socket.
                    ReconnectableSocket.this.timer.schedule(new TimerTask() {
                        @Override
                        public final void run() {
                            ReconnectableSocket.this.onOpen();
                        }
                    }, 3000);
                }
            }

            @Override
            public final void onError() {
                if (ReconnectableSocket.this.listener != null) {
                    ReconnectableSocket.this.listener.onError();
                }
            }

            @Override
            public final void onMessage(String message) {
                if (ReconnectableSocket.this.listener != null) {
                    ReconnectableSocket.this.listener.onMessage(message);
                }
            }
        };
    }

    /**
     * Registers the inner socket with SocketRegistry under its id and name; the retry task also
     * calls this.
     */
    public final void onOpen() {
        if (this.socket != null) {
            BaseSocket baseSocket = this.socket;
            SocketRegistry.RegistryHolder.getInstance().subscribe(baseSocket.socketId, baseSocket.name);
        }
    }

    /**
     * Cancels pending retries before marking closed, then removes the socket from both the
     * registry and SocketManager's sockets map by id.
     */
    public final void onClose() {
        this.timer.cancel();
        this.closed = true;
        if (this.socket != null) {
            BaseSocket baseSocket = this.socket;
            SocketRegistry.RegistryHolder.getInstance().unsubscribe(baseSocket.socketId, baseSocket.name);
            SocketManager.getInstance().sockets.remove(baseSocket.socketId);
        }
    }

    /**
     * With a socket present, a null message is dropped without calling back; -404 goes to the
     * callback only when there is no socket.
     */
    public final void send(JSONObject message, BaseSocket.ResponseCallback callback) {
        if (this.socket != null) {
            if (message != null) {
                // The message goes out as JSON text through BaseSocket.subscribe, with the
                // callback wrapped for the restart check.
                this.socket.subscribe(message.toString(), new CallbackWrapper(callback));
                return;
            }
            return;
        }
        if (callback != null) {
            callback.onResponse(MessageBuilder.resultMessage(-404));
        }
    }
}
