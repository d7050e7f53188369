/*
 * Plain holder for an int close_noble_effect, a string list texts and an integer list
 * texts_enable.
 */
package com.ixvivel.android.websocket.room_im.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class VipNobleConfig implements BaseEntity {
    public int close_noble_effect;
    public List<String> texts;
    public List<Integer> texts_enable;
}
