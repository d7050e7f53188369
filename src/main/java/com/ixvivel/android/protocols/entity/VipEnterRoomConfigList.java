/*
 * Holds the room-entry effect configs and says whether a locally stored animation folder name is
 * still listed. isActiveRes scans models under a private lock, skips null entries and entries
 * without frames, and compares the name with each entity's folder name, the MD5 of its frames
 * value. Unlike the avatar and border lists, this hash is recomputed on every call instead of
 * being cached.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

import tornevel.Logger;
import tornevel.Md5Utils;
import tornevel.StringUtils;

/**
 * 用户最新进场effect的列表响应实体类
 */
public class VipEnterRoomConfigList implements BaseEntity {
    public int totalRows;
    public int version;

    public List<VipEnterRoomConfigEntity> models;

    private final Object lock = new Object();

    /**
     * 进场特效动效资源是否在线上列表
     */
    public boolean isActiveRes(String resFileName) {
        boolean check = false;
        synchronized (lock) {
            if (StringUtils.isNotEmpty(resFileName) &&
                    models != null && models.size() > 0) {
                for (VipEnterRoomConfigEntity viecEntity : models) {
                    // Null entries and entries with empty frames are skipped, so they can never
                    // mark a folder as active.
                    if (viecEntity != null && StringUtils.isNotEmpty(viecEntity.frames)) {
                        // 检查动效资源文件是否在线上
                        if (resFileName.equals(viecEntity.getAnimResFolderName())) {
                            check = true;
                            Logger.logDebug("enter room res is active==========>>>>>>>>>");
                            break;
                        }
                    }
                }
            }
        }
        return check;
    }

    public static class VipEnterRoomConfigEntity implements BaseEntity {

        public String update_at;
        public String intro;
        public String frames;
        public int frame_duration;
        public String create_at;
        public int enter_room_effect_id;
        public String category;
        public String name;
        public int anim_stay_duration;
        public List<VipEnterRoomText> text;
        public String font_color;

        public String clientResFolderPath;//动效文件夹存储地址

        /**
         * This is recomputed on every call. An empty frames value gives an empty name, which never
         * matches, because isActiveRes rejects empty input.
         */
        public String getAnimResFolderName() {
            if (StringUtils.isEmpty(frames)) {
                return "";
            }
            return Md5Utils.md5(frames);
        }
    }

    public static class VipEnterRoomText implements BaseEntity {
        public String text;
        public String location;
    }
}
