/*
 * Wraps a websocket message envelope read from a JSONObject, and offers a Gson helper that turns a
 * JSON string such as msg_data into a typed entity.
 */
package com.ixvivel.android.websocket.common;

import com.google.gson.Gson;
import com.ixvivel.android.protocols.base.BaseEntity;

import org.json.JSONObject;

public class BaseMsgEntity implements BaseEntity {

    public String cmd;
    public int msg_type;
    public int rst;// 0成功
    public String msg_data;

    /**
     * A null json leaves every field at its default: null strings and zero ints.
     */
    public BaseMsgEntity(JSONObject json) {
        try {
            fromJsonObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fromJsonObject(JSONObject json) {
        if (json != null) {
            cmd = json.optString("cmd");
            msg_type = json.optInt("msg_type");
            rst = json.optInt("rst");
            msg_data = json.optString("msg_data");
        }
    }

    /**
     * Returns null rather than throwing when Gson fails to parse, and for a null string.
     */
    public <T> T parseEntityFromJson(String json, Class<T> clazz) {
        T entity = null;
        try {
            Gson gson = new Gson();
            entity = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    public boolean isCallback() {
        return msg_type == 2;
    }

}
