/*
 * Holds the medal catalog with a totalRows count and a version; each MedalBean has an id, picture,
 * name, sort value, category and intro.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class MedalList implements BaseEntity {

    public int totalRows;
    public int version;
    public List<MedalBean> models;

    public static class MedalBean implements BaseEntity {

        public int medal_id;
        public String pic;
        public String name;
        public int sort;
        public String category;
        public String intro;
    }
}
