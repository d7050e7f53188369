/*
 * Parses a lucky-draw creation message from JSON with Gson into the draw id, its config, the host
 * id, the join count, the creation time and a cost type.
 */
package com.ixvivel.android.protocols.entity.runcmd;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.android.protocols.base.BaseEntity;
import com.ixvivel.android.websocket.lucky_draw.entity.DrawConfigEntity;

/**
 * 创建抽奖
 */
public class RoomOnLuckydrawCreate implements BaseEntity {
    public String draw_id;
    public DrawConfigEntity draw_config;
    public int host_id;
    public int join_count;
    public long create_time;
    public int cost; // 1:空中幸运球(oc) 2:地面礼物(nono) 4:免费开奖

    /**
     * Returns null for null or empty JSON, or when Gson throws, after printing the trace.
     * Well-formed JSON with unrelated keys still yields an object whose fields keep their default
     * values.
     */
    public static RoomOnLuckydrawCreate fromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(json, RoomOnLuckydrawCreate.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
