/*
 * Holds a socket server host and path and builds a WebSocket address for a room.
 */
package com.ixvivel.android.protocols.entity;

import android.text.TextUtils;

import com.ixvivel.android.protocols.base.BaseEntity;

public class CateSocketServerEntity implements BaseEntity {
    public String server;
    public String path;

    public String getFinalPath(int roomId) {
        return TextUtils.isEmpty(path) || TextUtils.isEmpty(server) ? null : "ws://" + server + path + "?room_id=" + roomId;
    }
}
