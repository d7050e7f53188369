/*
 * Keeps the names of the sockets that share one room connection and owns the WsConnection it
 * creates for that room. Each notify method walks socketNames.snapshot(), looks each name up in
 * SocketManager, skips names with no socket and forwards the event. Open, close and error also set
 * active to false; a message leaves it unchanged.
 */
package tornevel;

import java.util.List;

public final class SocketGroup {
    String roomName;
    SynchronizedSet<String> pendingNames = new SynchronizedSet<>();
    SynchronizedSet<String> socketNames = new SynchronizedSet<>();
    WsConnection connection;
    /**
     * Reset to false by notifyOpen, notifyClose and notifyError.
     */
    boolean active = false;

    public SocketGroup(String roomName) {
        this.roomName = roomName;
        // WsConnection receives this group; roomName and both sets are already assigned when it is
        // constructed.
        this.connection = new WsConnection(this, roomName);
    }

    public final boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    public final void notifyOpen() {
        this.active = false;
        List<String> snapshot = socketNames.snapshot();
        if (snapshot.size() > 0) {
            for (String name : snapshot) {
                BaseSocket socket = SocketManager.getInstance().getSocket(name);
                if (socket != null) {
                    socket.onOpen();
                }
            }
        }
    }

    public final void notifyClose() {
        this.active = false;
        List<String> snapshot = socketNames.snapshot();
        if (snapshot.size() > 0) {
            for (String name : snapshot) {
                BaseSocket socket = SocketManager.getInstance().getSocket(name);
                if (socket != null) {
                    socket.onClose();
                }
            }
        }
    }

    public final void notifyError() {
        this.active = false;
        List<String> snapshot = socketNames.snapshot();
        if (snapshot.size() > 0) {
            for (String name : snapshot) {
                BaseSocket socket = SocketManager.getInstance().getSocket(name);
                if (socket != null) {
                    socket.onError();
                }
            }
        }
    }

    public final void notifyMessage(String message) {
        List<String> snapshot = socketNames.snapshot();
        if (snapshot.size() > 0) {
            for (String name : snapshot) {
                BaseSocket socket = SocketManager.getInstance().getSocket(name);
                if (socket != null) {
                    socket.onMessage(message);
                }
            }
        }
    }
}
