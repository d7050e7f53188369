/*
 * Holds the VIP user-card effect configs and says whether a locally stored animation folder name
 * is still listed. isActiveRes scans models under a private lock and skips null entries and
 * entries without frames. It matches the given name exactly against each entity's folder name,
 * which is the MD5 of frames, recomputed on every call.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

import tornevel.Logger;
import tornevel.Md5Utils;
import tornevel.StringUtils;

/**
 * 用户最新vip头像框的列表响应实体类
 */
public class VipUserCardConfigList implements BaseEntity {
    public int totalRows;
    public int version;

    public List<VipUserCardConfigEntity> models;

    private final Object lock = new Object();

    /**
     * 头像框动效资源是否在线上列表
     */
    public boolean isActiveRes(String resFileName) {
        boolean check = false;
        synchronized (lock) {
            if (StringUtils.isNotEmpty(resFileName) &&
                    models != null && models.size() > 0) {
                for (VipUserCardConfigEntity viecEntity : models) {
                    // Null entries and entries with empty frames are skipped, so only entries that
                    // have animation frames can mark a folder as active.
                    if (viecEntity != null && StringUtils.isNotEmpty(viecEntity.frames)) {
                        // 检查动效资源文件是否在线上
                        if (resFileName.equals(viecEntity.getAnimResFolderName())) {
                            check = true;
                            Logger.logDebug("user card res is active==========>>>>>>>>>");
                            break;
                        }
                    }
                }
            }
        }
        return check;
    }

    public static class VipUserCardConfigEntity implements BaseEntity {

        public String update_at;
        public String frames;
        public int frame_duration;
        public String create_at;
        public String name;
        public String category;
        public int image_width;
        public int image_height;
        public int user_card_effect_id;

        public String clientResFolderPath = null;//页面特效文件夹地址

        /**
         * An empty frames value gives an empty name, which never matches, because isActiveRes
         * returns false for empty input.
         */
        public String getAnimResFolderName() {
            if (StringUtils.isEmpty(frames)) {
                return "";
            }
            return Md5Utils.md5(frames);
        }

    }
}
