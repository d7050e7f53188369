/*
 * Models the draw result after the host stops a draw. fromJson lifts msg_data out of the websocket
 * message and lets Gson fill the fields with the same names, including the nested draw_config and
 * the winners list.
 */
package com.ixvivel.android.websocket.lucky_draw.entity;

import com.google.gson.Gson;
import com.ixvivel.android.protocols.base.BaseEntity;
import com.ixvivel.android.protocols.entity.UserEntity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 主播停止抽奖后的抽奖结果
 */

public class CloseDrawResult implements BaseEntity {

    public long create_time;
    public String draw_id;//抽奖记录 ID
    public DrawConfigEntity draw_config;// 抽奖配置，有结束条件的是配置在这里
    public int end_status;//抽奖的结束状况，0是异常结束 1是正常结束，2是主播提前结束抽奖
    public long end_time;
    public int cost;//抽奖花费的金钱
    public int join_count;// 参与抽奖总人数
    public int host_id;//主播id
    public ArrayList<UserEntity> winners;//获奖名单，按获奖顺序排列，每项JSON格式为用户头像、昵称

    /**
     * Returns null for a null message, or when msg_data is absent or not an object. Gson type
     * mismatches are not caught here and propagate to the caller.
     */
    public static CloseDrawResult fromJson(JSONObject json){
        if(json != null){
            JSONObject jsonMsgData = json.optJSONObject("msg_data");
            if (jsonMsgData == null) {
                return null;
            }
            String jsonStr = jsonMsgData.toString();
            Gson gson = new Gson();
            return gson.fromJson(jsonStr, CloseDrawResult.class);
        }
        return null;
    }

}
