/*
 * Holds light-up items with a totalRows count and a version; the outer class does not implement
 * BaseEntity, though each LightUpBean does.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class LightUpList {

    public int totalRows;
    public int version;
    public List<LightUpBean> models;

    public static class LightUpBean implements BaseEntity {

        public int light_up_id;
        public String pic;
        public String name;
        public int status;
        public String intro;
    }
}
