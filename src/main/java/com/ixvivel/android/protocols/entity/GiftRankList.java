/*
 * Gift ranking page: one userRank entry plus the ranked models, each with user identity, avatar,
 * level, account, rank and medal ids.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class GiftRankList implements BaseEntity {

    public RankBean userRank;
    public List<RankBean> models;

    public static class RankBean implements BaseEntity {

        public String loginname;
        public int account;
        public int user_id;
        public String avatar;
        public int level;
        public int rank;
        public List<Integer> medals;
    }
}
