/*
 * Holds one sticker resource: a full picture and a thumbnail, each with its own size, plus text
 * box placement and font colors, built from a StickerList.ModelsBean. Two file names are derived
 * from the md5 of pic and of mini_pic, and each is cached. isActiveRes accepts a file name
 * matching either one, so StickerResList treats both stored files as belonging to the sticker.
 */
package com.ixvivel.android.common.helper.paster_res;

import android.text.TextUtils;

import com.ixvivel.android.protocols.base.BaseEntity;
import com.ixvivel.android.protocols.entity.StickerList;

import tornevel.Md5Utils;
import tornevel.StringUtils;

public class StickerResEntity implements BaseEntity {
    public int sticker_id;//贴纸 id
    public String pic;//图片
    public String name;//名字
    public int type;
    public int text_top;
    public int text_left;
    public int text_width;
    public int text_height;
    public String font_color;
    public String font_input_color;
    public int pic_width;
    public int pic_height;
    public String mini_pic;//缩略图片
    public int mini_pic_width;//缩略图片宽
    public int mini_pic_height;//缩略图片高
    public int status;

    /**
     * Cache for getSaveFileName, null until first use.
     */
    public String saveFileName = null;

    /**
     * Cache for getSaveMiniFileName, kept separate so the full-picture and thumbnail names do not
     * overwrite each other.
     */
    public String miniSaveFileName = null;



    /**
     * Copies every field from the bean except status, which stays 0. A null bean gives null. The
     * class has only the implicit default constructor, so besides setting fields directly this is
     * how entries get filled.
     */
    public static StickerResEntity from(StickerList.ModelsBean entity) {
        if (entity != null) {
            StickerResEntity resEntity = new StickerResEntity();
            resEntity.sticker_id = entity.sticker_id;
            resEntity.pic = entity.pic;
            resEntity.name = entity.name;
            resEntity.type = entity.type;
            resEntity.text_top = entity.text_top;
            resEntity.text_left = entity.text_left;
            resEntity.text_width = entity.text_width;
            resEntity.text_height = entity.text_height;
            resEntity.font_color = entity.font_color;
            resEntity.font_input_color = entity.font_input_color;
            resEntity.pic_width = entity.pic_width;
            resEntity.pic_height = entity.pic_height;
            resEntity.mini_pic = entity.mini_pic;
            resEntity.mini_pic_width = entity.mini_pic_width;
            resEntity.mini_pic_height = entity.mini_pic_height;
            return resEntity;
        }
        return null;
    }

    public String getSaveFileName() {
        if (TextUtils.isEmpty(saveFileName)) {
            saveFileName = Md5Utils.md5(pic);
        }
        return saveFileName;
    }

    /**
     * Uses the same caching as getSaveFileName but for the thumbnail. The two are computed
     * independently, so asking for one name does not compute the other.
     */
    public String getSaveMiniFileName() {
        if (TextUtils.isEmpty(miniSaveFileName)) {
            miniSaveFileName = Md5Utils.md5(mini_pic);
        }
        return miniSaveFileName;
    }

    /**
     * A non-empty name is compared to the full-picture name first. Because || short-circuits, the
     * thumbnail name is derived and compared only when that first comparison fails.
     */
    public boolean isActiveRes(String assetFileName) {
        return StringUtils.isNotEmpty(assetFileName) && (assetFileName.equals(getSaveFileName()) || assetFileName.equals(getSaveMiniFileName()));
    }
}
