/*
 * Result of adding watch times: the level before and after, and whether it rose.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

public class AddWatchTimesEntity implements BaseEntity {

    public int new_level; // 升级后等级
    public int is_level_up; // 是否升级
    public int old_level; // 升级前等级
}
