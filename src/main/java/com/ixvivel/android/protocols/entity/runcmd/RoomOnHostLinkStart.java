/*
 * Parses a host-link start message from JSON with Gson into the link id and a LinkingHost that
 * describes the linked host.
 */
package com.ixvivel.android.protocols.entity.runcmd;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class RoomOnHostLinkStart implements BaseEntity {

    public LinkingHost host;
    public String host_link_id;

    /**
     * Null or empty JSON, and any exception Gson throws, both give null. The exception is only
     * printed, so callers must check the result before using it.
     */
    public static RoomOnHostLinkStart fromJson(String json){
        RoomOnHostLinkStart roomOnHostLinkStart;
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                roomOnHostLinkStart = gson.fromJson(json, RoomOnHostLinkStart.class);
                return roomOnHostLinkStart;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static class LinkingHost implements BaseEntity {
        public int user_id;
        public int use_my_id;
        public int my_id;
        /**
         * These empty-string defaults remain when the JSON leaves the keys out. An explicit null
         * in the JSON still replaces them.
         */
        public String loginname = "";
        public String avatar = "";
        public List<Integer> medals;
        public int level;
    }
}
