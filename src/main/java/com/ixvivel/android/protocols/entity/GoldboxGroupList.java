/*
 * Gold box groups, each giving a box type id and the total for that type.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class GoldboxGroupList implements BaseEntity {

    public List<GoldboxGroupBean> models;

    public static class GoldboxGroupBean implements BaseEntity {

        public int total;
        public int goldbox_type_id;
    }
}
