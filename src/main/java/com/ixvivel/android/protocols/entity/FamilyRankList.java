/*
 * Family ranking page: a single familyRank entry alongside the ranked list in models, both of the
 * same bean type.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class FamilyRankList implements BaseEntity {

    public FamilyRankBean familyRank;
    public List<FamilyRankBean> models;

    /**
     * Rank row with family id, name, logo, rank, points, light-up count and medal ids.
     */
    public static class FamilyRankBean implements BaseEntity {

        public int account;
        public String logo;
        public int rank;
        public int point;
        public int family_id;
        public int send_light_up_count;
        public String name;
        public List<Integer> medals;
    }
}
