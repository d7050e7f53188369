/*
 * Describes the socket endpoint of a room and builds its WebSocket address from server.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

public class SocketAddrEntity implements BaseEntity {

    /**
     * roomId : 123
     * server : 127.0.0.1:9090
     * reconnect : false
     */

    public int roomId = 0;
    public String server;
    public boolean reconnect = false;

    public String getWebSocketAddr() {
        return "ws://" + server;
    }
}
