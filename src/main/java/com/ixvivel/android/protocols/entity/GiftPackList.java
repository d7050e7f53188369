/*
 * List of gift pack entries, each with gift id, name, picture, category, price, remaining balance
 * and sort value.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class GiftPackList implements BaseEntity {

    public List<GiftPackBean> models;

    public static class GiftPackBean implements BaseEntity {

        public String pic;
        public int category;
        public String name;
        public int price;
        public int balance;
        public int gift_id;
        public int sort;
    }


}
