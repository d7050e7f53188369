/*
 * Holds noble display settings in public fields: an effect-off flag, a list of enable flags and a
 * list of texts.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class VipNobleConfig implements BaseEntity {
    public int close_noble_effect;
    //1：显示贵族区分名称，0：不显示贵族区分名称，默认：1
    public List<Integer> texts_enable;
    public List<String> texts;
}
