/*
 * Holds a pushed draw outcome. fromJson lifts msg_data out of the websocket message, turns it back
 * into text and has Gson map it onto fields of the same names.
 */
package com.ixvivel.android.websocket.lucky_draw.entity;

import com.google.gson.Gson;
import com.ixvivel.android.protocols.base.BaseEntity;
import com.ixvivel.android.protocols.entity.UserEntity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 推送抽奖结果
 */

public class NotifyCloseDraw implements BaseEntity {

    public String draw_id;//抽奖记录 ID
    public DrawConfigEntity draw_config;// 抽奖配置，有结束条件的是配置在这里
    public int join_count;// 参与抽奖总人数
    public int is_winner;//是否获奖(0：未获奖，1：抽奖)
    public ArrayList<UserEntity> winners;//获奖名单，按获奖顺序排列，每项JSON格式为用户头像、昵称

    /**
     * Gives null for a null message or an absent msg_data. Keys missing from msg_data leave fields
     * at their defaults, such as a null winners list rather than an empty one.
     */
    public static NotifyCloseDraw fromJson(JSONObject json) {
        if (json != null) {
            JSONObject jsonMsgData = json.optJSONObject("msg_data");
            if (jsonMsgData == null) {
                return null;
            }
            String jsonStr = jsonMsgData.toString();
            Gson gson = new Gson();
            return gson.fromJson(jsonStr, NotifyCloseDraw.class);
        }
        return null;
    }

}
