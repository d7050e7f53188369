/*
 * Holds a list of gold box records, each with status, coin figures, member counts, a picture and a
 * nested sponsor, as public fields with no logic.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class GoldboxList implements BaseEntity {

    public List<GoldboxBean> models;

    public static class GoldboxBean implements BaseEntity {

        public int status;
        public String opened_at;
        public int goldbox_id;
        public int goldbox_type_id;
        public int coins_win;
        public int coins_award;
        public int coins_target;
        public SponsorModelBean sponsor_model;
        public int members;
        public int members_win;
        public String pic;

        /**
         * SponsorModelBean carries the sponsoring user's id, name, level and avatar, and unlike
         * its enclosing types it does not implement BaseEntity.
         */
        public static class SponsorModelBean {

            public int user_id;
            public String loginname;
            public int level;
            public String avatar;
        }
    }
}
