/*
 * Backpack contents split into gift packs and prop packs, plus an account value. getAllPackData
 * merges both into one list and keeps only the props whose prop_id appears in Flags.ids.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import tornevel.Flags;

public class GiftPackListV2 implements BaseEntity {

    public long account;
    public List<GiftPackBean> gift_pack;
    public List<GiftPackBean> prop_pack;

    /**
     * Props come first, in received order and without null entries. Gifts follow unfiltered, nulls
     * included. When both lists are null or empty, the result is a new empty list, never null.
     */
    public List<GiftPackBean> getAllPackData() {
        List<GiftPackBean> resultList = new ArrayList<>();
        if (prop_pack != null && prop_pack.size() > 0) {
            for (GiftPackBean packBean : prop_pack) {
                if (packBean != null && isSupportPropIds(packBean.prop_id)) {
                    resultList.add(packBean);
                }
            }
        }
        if (gift_pack != null && gift_pack.size() > 0) {
            resultList.addAll(gift_pack);
        }
        return resultList;
    }

    private boolean isSupportPropIds(int propId) {
        // Linear scan of Flags.ids that returns true on the first equal value and false if none
        // match.
        int[] ids = Flags.ids;
        for (int a : ids) {
            if (a == propId) return true;
        }
        return false;
    }

    public static class GiftPackBean implements BaseEntity {

        public String pic;
        public int category;
        public String name;
        public int gift_id;
        public int balance;
        public int price;
        public int prop_id;
        public int sort;
        public double new_exp;

        /**
         * Any positive prop_id marks a prop; 0 or a negative value means a plain gift.
         */
        public boolean isProp() {
            return prop_id > 0;
        }
    }
}
