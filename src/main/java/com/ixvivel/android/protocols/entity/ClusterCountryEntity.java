/*
 * Pairs a country name with its region name. The no-argument constructor leaves both null.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

/**
 * 国家临时实体类
 */

public class ClusterCountryEntity implements BaseEntity {
    public ClusterCountryEntity() {
    }

    public ClusterCountryEntity(String name, String location) {
        this.name = name;
        this.location = location;
    }

    public String name;//国家名字
    public String location;//国家的区域名
}
