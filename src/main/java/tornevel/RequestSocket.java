/*
 * ReconnectableSocket that sends an enter-room message built from the current UserSession user id
 * and login name plus the given level and decoration ids.
 */
package tornevel;

public final class RequestSocket extends ReconnectableSocket {
    public RequestSocket(String roomName, SocketListener listener) {
        super(roomName, listener);
    }

    public final void sendRequest(int nobleLevel, int avatarDecorationId, BaseSocket.ResponseCallback callback) {
        int userId = UserSession.getUserId();
        String loginName = UserSession.getLoginName();
        // The last argument is true once any reconnect attempt has been counted.
        send(MessageBuilder.enterRoomV2Message(userId, loginName, nobleLevel, avatarDecorationId, this.reconnectAttempts > 0), callback);
    }
}
