/*
 * Holds the VIP avatar decoration configs and says whether a locally saved resource file name
 * still matches one of them. Each entity derives its small-picture and big-picture save names as
 * the MD5 of pic and pic_big, and caches them after the first call. isActiveRes walks models under
 * a private lock and compares the given name against those derived names.
 */
package com.ixvivel.android.protocols.entity;

import android.text.TextUtils;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

import tornevel.Md5Utils;
import tornevel.StringUtils;

/**
 * 用户最新vip头像配置（目前是头像边框）的列表响应实体类
 */
public class VipAvatarConfigList implements BaseEntity {
    public int totalRows;
    public int version;

    public List<VipAvatarConfigEntity> models;

    /**
     * Only isActiveRes synchronizes on this lock, so direct writes to the public models field do
     * not take it.
     */
    private final Object lock = new Object();

    /**
     * 判断头像边框资源文件是否在线上列表
     */
    public boolean isActiveRes(String resFileName) {
        boolean check = false;
        synchronized (lock) {
            // An empty name, or a models list that is null or empty, returns false without
            // scanning.
            if (StringUtils.isNotEmpty(resFileName) &&
                    this.models != null && this.models.size() > 0) {
                for (VipAvatarConfigEntity viecEntity : this.models) {
                    String bigName = viecEntity.getBigPicSaveFileName();
                    // The small-picture name must match exactly, but the big-picture name only
                    // needs to end the given string, so a full path ending in the big hash also
                    // counts as active.
                    if (resFileName.equals(viecEntity.getSmallPicSaveFileName()) || (StringUtils.isNotEmpty(bigName) && resFileName.endsWith(bigName))) {
                        check = true;
                        break;
                    }
                }
            }
        }
        return check;
    }

    public static class VipAvatarConfigEntity implements BaseEntity {

        public String intro;
        public String update_at;
        public String pic;
        public String pic_big;
        public int avatar_decoration_id;
        public String create_at;
        public String name;
        public String category;

        private String clientSmallPicSaveFileName = null;
        private String clientBigPicSaveFileName = null;

        public VipAvatarConfigEntity() {
            clientSmallPicSaveFileName = null;
            clientBigPicSaveFileName = null;
        }

        public String getSmallPicSaveFileName() {
            if (StringUtils.isEmpty(pic)) {
                return "";
            }

            // The hash is computed on the first call and then reused, so it reflects pic as it was
            // at that call.
            if (TextUtils.isEmpty(clientSmallPicSaveFileName)) {
                clientSmallPicSaveFileName = Md5Utils.md5(pic);
            }

            return clientSmallPicSaveFileName;
        }

        public String getBigPicSaveFileName() {
            if (StringUtils.isEmpty(pic_big)) {
                return "";
            }

            if (TextUtils.isEmpty(clientBigPicSaveFileName)) {
                clientBigPicSaveFileName = Md5Utils.md5(pic_big);
            }

            return clientBigPicSaveFileName;
        }

    }
}
