/*
 * Parses a host-link end message, which carries only its host_link_id, from JSON with Gson.
 */
package com.ixvivel.android.protocols.entity.runcmd;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.android.protocols.base.BaseEntity;

public class RoomOnHostLinkEnd implements BaseEntity {

    public String host_link_id;

    /**
     * Returns null for null or empty input and for any parse failure, after printing the stack
     * trace, so callers must check for null. A new Gson is built on every call.
     */
    public static RoomOnHostLinkEnd fromJson(String json){
        RoomOnHostLinkEnd roomOnHostLinkEnd;
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                roomOnHostLinkEnd = gson.fromJson(json, RoomOnHostLinkEnd.class);
                return roomOnHostLinkEnd;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
