/*
 * Row model for a ban-chat list entry, built from a JSON object by fromJsonObject.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import com.ixvivel.android.protocols.base.BaseEntity;

import org.json.JSONObject;

public class BanChatEntity implements BaseEntity {
    public String userName;
    public int userId;
    public int forbidden;
    public int level;
    public String userImg;

    public static BanChatEntity fromJsonObject(JSONObject jsObj) {
        // The opt getters do not throw on missing keys, and absent numbers read as 0, so a partial
        // object still yields an entity.
        String userName = jsObj.optString("userName");
        int userId = jsObj.optInt("userId");
        int forbidden = jsObj.optInt("forbidden");
        int level = jsObj.optInt("level");
        String userImg = jsObj.optString("userImg");

        BanChatEntity entity = new BanChatEntity();
        entity.userName = userName;
        entity.userId = userId;
        entity.forbidden = forbidden;
        entity.level = level;
        entity.userImg = userImg;
        return entity;
    }
}
