/*
 * Holds one paster resource: its picture, name, type, status, text box placement and font colors,
 * built from a PasterList.ModelsBean. It derives a file name from the md5 of pic and checks a
 * given file name against it. PasterResList uses that check to decide whether a stored file
 * belongs to a cached paster.
 */
package com.ixvivel.android.common.helper.paster_res;

import android.text.TextUtils;

import com.ixvivel.android.protocols.base.BaseEntity;
import com.ixvivel.android.protocols.entity.PasterList;

import tornevel.Md5Utils;
import tornevel.StringUtils;

public class PasterResEntity implements BaseEntity {
    public int paste_id;
    public String pic;
    public String name;
    public int type;
    public int status;
    public int text_top;
    public int text_left;
    public int text_width;
    public int text_height;
    public String font_color;
    public String font_input_color;

    /**
     * Cache for getSaveFileName, left null by both constructors and by from.
     */
    public String saveFileName = null;

    public PasterResEntity() {
    }

    public PasterResEntity(int paste_id, String pic, String name, int type, int status, int text_top, int text_left, int text_width, int text_height, String font_color, String font_input_color) {
        this.paste_id = paste_id;
        this.pic = pic;
        this.name = name;
        this.type = type;
        this.status = status;
        this.text_top = text_top;
        this.text_left = text_left;
        this.text_width = text_width;
        this.text_height = text_height;
        this.font_color = font_color;
        this.font_input_color = font_input_color;
    }

    /**
     * Copies each field from the bean except status, which stays 0 on the result. A null bean
     * gives null.
     */
    public static PasterResEntity from(PasterList.ModelsBean entity) {
        if (entity != null) {
            PasterResEntity resEntity = new PasterResEntity();
            resEntity.paste_id = entity.paste_id;
            resEntity.pic = entity.pic;
            resEntity.name = entity.name;
            resEntity.type = entity.type;
            resEntity.text_top = entity.text_top;
            resEntity.text_left = entity.text_left;
            resEntity.text_width = entity.text_width;
            resEntity.text_height = entity.text_height;
            resEntity.font_color = entity.font_color;
            resEntity.font_input_color = entity.font_input_color;
            return resEntity;
        }
        return null;
    }

    /**
     * Computed once from pic and kept while non-empty, so changing pic later does not refresh it.
     */
    public String getSaveFileName() {
        if (TextUtils.isEmpty(saveFileName)) {
            saveFileName = Md5Utils.md5(pic);
        }
        return saveFileName;
    }

    /**
     * An empty or null name never matches, so a caller can pass any file name it found without
     * checking it first.
     */
    public boolean isActiveRes(String assetFileName) {
        return StringUtils.isNotEmpty(assetFileName) && assetFileName.equals(getSaveFileName());
    }
}
