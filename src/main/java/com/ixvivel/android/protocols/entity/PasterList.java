/*
 * Holds paste items with a totalRows count; each ModelsBean gives a picture, name and type, font
 * colors, and a text box placed by left, top, width and height.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class PasterList implements BaseEntity {

    public int totalRows;
    public List<ModelsBean> models;

    public static class ModelsBean {

        public int paste_id;
        public String pic;
        public String name;
        public int type;
        public String font_color;
        public String font_input_color;
        public int text_left;
        public int text_top;
        public int text_width;
        public int text_height;
    }
}
