/*
 * Callbacks that ReconnectableSocket uses to relay its inner socket's open, close, error and
 * text-message events.
 */
package tornevel;

public interface SocketListener {
    void onClose();

    void onError();

    void onMessage(String message);

    void onOpen();
}
