/*
 * Holds a user's level together with the experience figures that come with it, in public fields.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

public class UserlevelEntity implements BaseEntity {
    public int level;
    public double remain_exp;//升级所需的exp
    public double user_exp;//用户exp
    public double level_interval;//级间差，即用户经这个值升一级
}
