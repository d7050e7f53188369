/*
 * Holds a list of noble recommendations in public fields. Each recommendation pairs an anchor and
 * a user with effect start and end times.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class VipRecommendList implements BaseEntity {
    public int totalRows;
    public List<NobleRecommendEntity> models;

    public static class NobleRecommendEntity implements BaseEntity {
        public long effect_start;
        public long effect_end;
        public UserInfo anchor_info;
        public UserInfo user_info;
    }

    /**
     * This one type serves as both anchor_info and user_info in each recommendation.
     */
    public static class UserInfo implements BaseEntity {
        public String pic;
        public String avatar;
        public String loginname;
        public String room_name;
        public int user_id;
        public int sex;
        public int noble_id;
        public int level;
        public List<Integer> medals;
        public int avatar_decoration_id;
    }
}
