/*
 * A page of stickers. models lists each sticker's full and mini pictures with their sizes, the
 * text box position and size, font colors, name and type; totalRows is the total count. ModelsBean
 * does not implement BaseEntity, unlike the outer class.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class StickerList implements BaseEntity {
    public List<ModelsBean> models;
    public int totalRows;

    public static class ModelsBean {
        public String font_color;
        public String font_input_color;
        public String mini_pic;
        public int mini_pic_height;
        public int mini_pic_width;
        public String name;
        public String pic;
        public int pic_height;
        public int pic_width;
        public int sticker_id;
        public int text_height;
        public int text_left;
        public int text_top;
        public int text_width;
        public int type;
    }
}
