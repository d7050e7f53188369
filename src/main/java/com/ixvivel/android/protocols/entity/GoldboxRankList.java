/*
 * Holds a ranking as self_info plus rank_list; both use RankBean, which carries user details, a
 * num count and a list of integer medal ids.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class GoldboxRankList implements BaseEntity {

    public RankBean self_info;
    public List<RankBean> rank_list;

    public static class RankBean implements BaseEntity {

        public int user_id;
        public String loginname;
        public int level;
        public String avatar;
        public int num;
        public List<Integer> medals;

    }
}
