/*
 * Holds the catalog of gold box types; each GoldboxTypeBean gives its id, member count, coin
 * target and award, name, picture and category as plain public fields.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class GoldboxTypeList implements BaseEntity {

    public List<GoldboxTypeBean> models;

    public static class GoldboxTypeBean implements BaseEntity {

        public int goldbox_type_id;
        public int members;
        public int coins_target;
        public int coins_award;
        public String name;
        public String pic;
        public int category;

    }
}
