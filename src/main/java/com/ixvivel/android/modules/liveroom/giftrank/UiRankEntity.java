/*
 * Converts ranking beans from two user-rank responses and from a family-rank response into one row
 * model for the list, tagging each row TYPE_USER or TYPE_FAMILY. Each from factory maps a single
 * bean and returns null for null input; the list builders skip those nulls and always return a new
 * list, empty when the input is null.
 */
package com.ixvivel.android.modules.liveroom.giftrank;

import com.ixvivel.android.protocols.base.BaseEntity;
import com.ixvivel.android.protocols.entity.FamilyRankList;
import com.ixvivel.android.protocols.entity.GiftRankList;
import com.ixvivel.android.protocols.entity.RankEntity;

import java.util.ArrayList;
import java.util.List;

public class UiRankEntity implements BaseEntity {

    public static final int TYPE_USER = 1;
    public static final int TYPE_FAMILY = 2;
    public static final int TYPE_EMPTY = 3;
    public static final int NO_RANK = -2;

    /**
     * Stays 0 unless a from factory sets it to TYPE_USER or TYPE_FAMILY.
     */
    public int type = 0;
    public int user_id;
    public String loginname;
    public String avatar;
    public int level;
    public int rank;
    public int price_sum;
    /**
     * Holds the same list object as the source bean, not a copy.
     */
    public List<Integer> medals;

    /**
     * Set only on family rows; user rows leave it null.
     */
    public FamilyRankList.FamilyRankBean familyRankBean;

    public static UiRankEntity from(RankEntity.TopBean bean) {
        if (null == bean) return null;
        UiRankEntity entity = new UiRankEntity();
        entity.user_id = bean.user_id;
        entity.loginname = bean.loginname;
        entity.avatar = bean.avatar;
        entity.level = bean.level;
        entity.price_sum = bean.price_sum;
        entity.medals = bean.medals;
        entity.rank = bean.rank;
        entity.type = TYPE_USER;
        return entity;
    }

    public static UiRankEntity from(GiftRankList.RankBean bean) {
        if (null == bean) return null;
        UiRankEntity entity = new UiRankEntity();
        entity.user_id = bean.user_id;
        entity.loginname = bean.loginname;
        entity.avatar = bean.avatar;
        entity.level = bean.level;
        // The bean's account value is stored in price_sum, so rows from both user sources expose
        // the amount through one field.
        entity.price_sum = bean.account;
        entity.medals = bean.medals;
        entity.rank = bean.rank;
        entity.type = TYPE_USER;
        return entity;

    }

    public static UiRankEntity from(FamilyRankList.FamilyRankBean familyRankBean) {
        if (null == familyRankBean) {
            return null;
        }

        UiRankEntity entity = new UiRankEntity();
        // Only the bean reference is kept; user_id, loginname and the other user fields stay 0 or
        // null on family rows.
        entity.familyRankBean = familyRankBean;
        entity.type = TYPE_FAMILY;
        return entity;
    }

    public static List<UiRankEntity> makeList(List<RankEntity.TopBean> topBeans) {
        List<UiRankEntity> list = new ArrayList<>();

        if (null != topBeans) {
            for (RankEntity.TopBean topBean : topBeans) {
                UiRankEntity ui = from(topBean);
                if (null != ui) {
                    list.add(ui);
                }
            }
        }
        return list;
    }

    public static List<UiRankEntity> makeList(GiftRankList giftRankList) {
        List<UiRankEntity> list = new ArrayList<>();

        // A null models list also yields an empty list, not null.
        if (null != giftRankList && null != giftRankList.models) {
            for (GiftRankList.RankBean rankBean : giftRankList.models) {
                UiRankEntity ui = from(rankBean);
                if (null != ui) {
                    list.add(ui);
                }
            }
        }
        return list;
    }

    public static List<UiRankEntity> makeFamilyList(List<FamilyRankList.FamilyRankBean> familyRankBeens) {
        List<UiRankEntity> list = new ArrayList<>();

        if (null != familyRankBeens) {
            for (FamilyRankList.FamilyRankBean familyRankBean : familyRankBeens) {
                UiRankEntity ui = from(familyRankBean);
                if (null != ui) {
                    list.add(ui);
                }
            }
        }
        return list;
    }

}
