/*
 * Holds one medal resource record and converts it to and from MedalList.MedalBean, so MedalResList
 * can cache beans and hand them back. It also derives a file name for the medal picture from the
 * md5 of pic and caches it.
 */
package com.ixvivel.android.common.helper.medalres;

import android.text.TextUtils;

import com.ixvivel.android.protocols.base.BaseEntity;
import com.ixvivel.android.protocols.entity.MedalList;

import tornevel.Md5Utils;

public class MedalResEntity implements BaseEntity {

    /**
     * Known values for the category field. Category matching elsewhere uses equals, so it is exact
     * and case-sensitive.
     */
    public static final String CA_ROOM_ADMIN = "room_admin";
    public static final String CA_FAMILY = "Family";
    public static final String CA_STEAMER = "Steamer";
    public static final String CA_USER = "User";

    public int medal_id;
    public String name;
    public String pic;
    public String intro;
    public int sort;
    public String category;

    /**
     * Filled lazily by getSaveFileName and stays null until first requested.
     */
    public String saveFileName = null;

    public MedalResEntity() {
    }

    public MedalResEntity(int medal_id, String name, String pic, String intro, int sort, String category) {
        this.medal_id = medal_id;
        this.name = name;
        this.pic = pic;
        this.intro = intro;
        this.sort = sort;
        this.category = category;
    }

    public static MedalResEntity from(MedalList.MedalBean entity) {
        if (entity != null) {
            MedalResEntity resEntity = new MedalResEntity();
            resEntity.medal_id = entity.medal_id;
            resEntity.name = entity.name;
            resEntity.pic = entity.pic;
            resEntity.intro = entity.intro;
            resEntity.sort = entity.sort;
            resEntity.category = entity.category;
            return resEntity;
        }
        return null;
    }

    /**
     * Does the reverse of from, copying the six data fields into a new bean. saveFileName is not
     * carried over, so a round trip keeps the medal data but drops the cached file name.
     */
    public MedalList.MedalBean toMedalBean() {
        MedalList.MedalBean medalBean = new MedalList.MedalBean();
        medalBean.medal_id = medal_id;
        medalBean.name = name;
        medalBean.pic = pic;
        medalBean.intro = intro;
        medalBean.sort = sort;
        medalBean.category = category;
        return medalBean;
    }

    /**
     * Computes the name once and reuses it while it is non-empty. If pic changes afterwards, the
     * stored name still reflects the old picture.
     */
    public String getSaveFileName() {
        if (TextUtils.isEmpty(saveFileName)) {
            saveFileName = Md5Utils.md5(pic);
        }
        return saveFileName;
    }

}
