/*
 * Sticker placement data: an id, width and height, center point, rotation and text, held as an
 * int, floats and a string.
 */
package com.ixvivel.android.websocket.room_im.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

/**
 * 贴纸
 */

public class PasterEntity implements BaseEntity {

    public int paster_id;//(type为emoji时发送这个代表贴纸id，上架的贴纸中0是心形，1是KISS，type为text可以忽略这个字段)
    public float width;
    public float height;
    public float center_x;
    public float center_y;
    public float rotate;//旋转角度
    public String text;
}
