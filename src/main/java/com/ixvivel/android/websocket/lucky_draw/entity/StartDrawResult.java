/*
 * Holds the reply to starting a draw, including the server time ts and the draw's config. formJson
 * maps the message's msg_data object onto these fields through Gson.
 */
package com.ixvivel.android.websocket.lucky_draw.entity;

import com.google.gson.Gson;
import com.ixvivel.android.protocols.base.BaseEntity;

import org.json.JSONObject;

/**
 * 开始抽奖返回结果
 */

public class StartDrawResult implements BaseEntity {

    public long ts;// 服务器时间
    public long create_time;
    public String draw_id; // 当前流程的抽奖记录 ID
    public int host_id; // 主播 id
    public DrawConfigEntity draw_config;//配置信息

    public int join_count;//参与人数
    public int cost;//钻石数量

    /**
     * A null message or an absent msg_data yields null. A msg_data whose value types do not match
     * these fields makes Gson throw.
     */
    public static StartDrawResult formJson(JSONObject json) {
        if (json != null) {
            JSONObject jsonMsgData = json.optJSONObject("msg_data");
            if (jsonMsgData == null) {
                return null;
            }
            String jsonStr = jsonMsgData.toString();
            Gson gson = new Gson();
            return gson.fromJson(jsonStr, StartDrawResult.class);
        }
        return null;
    }

}
