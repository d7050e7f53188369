/*
 * Holds the VIP chat border configs and says whether a saved resource file name is still listed.
 * isActiveRes scans models under a private lock. It matches the name exactly against each entity's
 * save name, which is the MD5 of its pic value, cached on first use.
 */
package com.ixvivel.android.protocols.entity;

import android.text.TextUtils;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

import tornevel.Md5Utils;
import tornevel.StringUtils;

/**
 * 用户最新vip弹幕配置（目前指的是发言边框）的列表响应实体类
 */
public class VipBarrageConfigList implements BaseEntity {
    public int totalRows;
    public int version;

    public List<VipBarrageConfigEntity> models;

    private final Object lock = new Object();

    /**
     * 发言边框资源文件是否在线上列表
     */
    public boolean isActiveRes(String resFileName) {
        boolean check = false;
        synchronized (lock) {
            // An empty name, or a models list that is null or empty, gives false before any entity
            // is touched.
            if (StringUtils.isNotEmpty(resFileName) &&
                    this.models != null && this.models.size() > 0) {
                for (VipBarrageConfigEntity viecEntity : this.models) {
                    if (resFileName.equals(viecEntity.getSaveFileName())) {
                        check = true;
                        break;
                    }
                }
            }
        }
        return check;
    }

    public static class VipBarrageConfigEntity implements BaseEntity {

        public String update_at;
        public String intro;
        public String pic;
        public int fly_text_id;
        public String create_at;
        public String border_color;
        public String category;
        public String name;

        private String clientSaveFileName = null;
        public String clientPicPath = null;//发言边框动效图片资源文件夹地址

        public VipBarrageConfigEntity() {
            clientSaveFileName = null;
        }

        /**
         * A missing pic gives an empty name. Such an entity can never match, because isActiveRes
         * rejects empty input before comparing.
         */
        public String getSaveFileName() {
            if (StringUtils.isEmpty(pic)) {
                return "";
            }

            if (TextUtils.isEmpty(clientSaveFileName)) {
                clientSaveFileName = Md5Utils.md5(pic);
            }

            return clientSaveFileName;
        }
    }
}
