/*
 * Each instance puts itself into the SocketManager singleton's sockets map during construction, so
 * before any subclass constructor body runs. Its id comes from a shared atomic counter, so ids
 * stay distinct across threads. subscribe passes this socket's name, the route and the callback to
 * the registry.
 */
package tornevel;

import org.json.JSONObject;

public abstract class BaseSocket {
    public final String socketId;
    public final String name;

    public BaseSocket(String roomName) {
        this.name = roomName;
        SocketManager manager = SocketManager.getInstance();
        this.socketId = "nono_socket_" + String.valueOf(SocketManager.nextId.incrementAndGet());
        manager.sockets.put(this.socketId, this);
    }

    public final synchronized void subscribe(String route, ResponseCallback handler) {
        SocketRegistry.RegistryHolder.getInstance().request(this.name, route, handler);
    }

    public abstract void onOpen();

    public abstract void onMessage(String message);

    public abstract void onClose();

    public abstract void onError();

    public interface ResponseCallback {
        void onResponse(JSONObject response);
    }
}
