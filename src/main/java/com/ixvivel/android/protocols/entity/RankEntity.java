/*
 * Holds two ranking lists, now_top and week_top, each made of TopBean rows with a user's rank,
 * level, medals and summed price and quantity. It has only public fields and no logic.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class RankEntity implements BaseEntity {
    public List<TopBean> now_top;
    public List<TopBean> week_top;

    public static class TopBean implements BaseEntity {
        public String avatar;
        public int level;
        public String loginname;
        public List<Integer> medals;
        public int price_sum;
        public int quantity_sum;
        public int rank;
        public int user_id;
    }
}
