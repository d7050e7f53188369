package tornevel;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide singleton mapping names to sockets. Double-checked locking depends on instance
 * being volatile.
 */
public class SocketManager {
    static AtomicInteger nextId = new AtomicInteger(0);
    private static volatile SocketManager instance;
    public ConcurrentHashMap<String, BaseSocket> sockets = new ConcurrentHashMap<>();

    private SocketManager() {
    }

    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    public static boolean isSocketKey(String name) {
        if (TextUtils.isEmpty(name))
            return false;
        return name.startsWith("nono_socket_");
    }

    /**
     * A null name returns null, because ConcurrentHashMap.get rejects null keys.
     */
    public final BaseSocket getSocket(String name) {
        if (name == null)
            return null;
        return sockets.get(name);
    }
}
