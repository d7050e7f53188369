/*
 * Extends the Java-WebSocket client so that sending on a socket that is not open prints the
 * exception instead of throwing it, and so that every close variant also stops the connection-lost
 * timer. Each constructor passes its arguments to the matching WebSocketClient constructor and
 * then runs init. As a result, the 15-second lost-connection interval applies whichever
 * constructor is used.
 */
package org.java_websocket.client;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;
import java.util.Map;

import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.WebsocketNotConnectedException;

/**
 * 修改'关闭'行为的一些方法
 */
public abstract class WrapWebSocketClient extends WebSocketClient {


    public WrapWebSocketClient(URI serverUri) {
        super(serverUri);
        init();
    }

    public WrapWebSocketClient(URI serverUri, Draft draft) {
        super(serverUri, draft);
        init();
    }

    public WrapWebSocketClient(URI serverUri, Map<String, String> httpHeaders) {
        super(serverUri, httpHeaders);
        init();
    }

    public WrapWebSocketClient(URI serverUri, Draft draft, Map<String, String> httpHeaders) {
        super(serverUri, draft, httpHeaders);
        init();
    }

    public WrapWebSocketClient(URI serverUri, Draft draft, Map<String, String> httpHeaders, int connectTimeout) {
        super(serverUri, draft, httpHeaders, connectTimeout);
        init();
    }


    /**
     * Java-WebSocket counts this timeout in seconds. It is set right after super(), so it replaces
     * the library default before connect is ever called.
     */
    private void init() {
        setConnectionLostTimeout(15);
    }


    /**
     * Not-connected errors are caught and printed, so callers may send before the handshake or
     * after a close without checking first. The data is simply not sent in that case.
     */
    @Override
    public void send(byte[] data) {
        try {
            super.send(data);
        } catch (NotYetConnectedException e) {
            e.printStackTrace();
        } catch (WebsocketNotConnectedException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void send(String data) throws NotYetConnectedException {
        try {
            super.send(data);
        } catch (NotYetConnectedException e) {
            e.printStackTrace();
        } catch (WebsocketNotConnectedException e) {
            e.printStackTrace();
        }
    }


    /**
     * The ByteBuffer variant also catches IllegalArgumentException from the library, so a rejected
     * buffer is printed rather than thrown.
     */
    @Override
    public void send(ByteBuffer data) {
        try {
            super.send(data);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NotYetConnectedException e) {
            e.printStackTrace();
        } catch (WebsocketNotConnectedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendPing() {
        try {
            super.sendPing();
        } catch (NotYetConnectedException e) {
            e.printStackTrace();
        } catch (WebsocketNotConnectedException e) {
            e.printStackTrace();
        }
    }


    /**
     * The superclass close runs first and the timer is stopped after it, so no further
     * lost-connection pings are scheduled once closing has begun.
     */
    @Override
    public void close() {
        super.close();
        stopConnectionLostTimer();
    }

    @Override
    public void close(int code) {
        super.close(code);
        stopConnectionLostTimer();
    }

    @Override
    public void close(int code, String message) {
        super.close(code, message);
        stopConnectionLostTimer();
    }
}
