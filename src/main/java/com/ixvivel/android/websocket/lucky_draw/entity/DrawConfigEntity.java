package com.ixvivel.android.websocket.lucky_draw.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

/**
 * Field names match the server's JSON keys, because Gson maps fields by name. Renaming one stops
 * it from being filled.
 */
public class DrawConfigEntity implements BaseEntity {

    public long effect_end; // 结束时间, 毫秒
    public int coins_per_winner; //每个获奖者获得的金币数
    public int draw_type;// 抽奖类型(0:毫秒时间戳, 截止条件 1:人数,结束条件 )
    public int winner_count;//获奖总人數
    public List<JoinRequirement> join_requirement;//参与条件,array
    public String prize;//获奖发放系统

    public static class JoinRequirement implements BaseEntity{
        public String barrage;//参与条件弹幕规则
        public String type; // text, 参与类型
    }

}
