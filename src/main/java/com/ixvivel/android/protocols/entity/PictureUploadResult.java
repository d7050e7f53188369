/*
 * Holds an upload result: a ret flag and an InfoBean with the size and an md5 string.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

public class PictureUploadResult implements BaseEntity {

    public boolean ret;
    public InfoBean info;

    public static class InfoBean {

        public int size;
        public String md5;
    }
}
