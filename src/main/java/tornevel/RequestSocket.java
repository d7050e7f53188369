package tornevel;

public final class RequestSocket extends ReconnectableSocket {
    public RequestSocket(String str, SocketListener socketListener) {
        super(str, socketListener);
    }

    /**
     * The last flag is true once any reconnect has been scheduled, so requests sent after a
     * reconnect are marked.
     */
    public final void sendRequest(int i, int i2, BaseSocket.ResponseCallback responseCallback) {
        int userId = UserSession.getUserId();
        String loginName = UserSession.getLoginName();
        send(MessageBuilder.enterRoomV2Message(userId, loginName, i, i2, this.reconnectAttempts > 0), responseCallback);
    }
}
