/*
 * Holds one light-up resource record (id, status, name, picture and intro text). It can be built
 * directly or from a LightUpList.LightUpBean, which is how LightUpResList fills its cache.
 */
package com.ixvivel.android.common.helper.light_up_res;

import com.ixvivel.android.protocols.base.BaseEntity;
import com.ixvivel.android.protocols.entity.LightUpList;

public class LightUpResEntity implements BaseEntity {

    public int light_up_id;
    public int status;
    public String name;
    public String pic;
    public String intro;

    public LightUpResEntity() {
    }

    public LightUpResEntity(int light_up_id, int status, String name, String pic, String intro) {
        this.light_up_id = light_up_id;
        this.status = status;
        this.name = name;
        this.pic = pic;
        this.intro = intro;
    }

    /**
     * Copies all five fields one by one from the bean. A null bean yields null, and
     * LightUpResList.updateLightList skips such results instead of storing them.
     */
    public static LightUpResEntity from(LightUpList.LightUpBean entity) {
        if (entity != null) {
            LightUpResEntity resEntity = new LightUpResEntity();
            resEntity.light_up_id = entity.light_up_id;
            resEntity.status = entity.status;
            resEntity.name = entity.name;
            resEntity.pic = entity.pic;
            resEntity.intro = entity.intro;
            return resEntity;
        }
        return null;
    }
}
