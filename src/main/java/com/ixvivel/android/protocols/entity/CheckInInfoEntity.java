/*
 * Check-in status: streak count, last sign date, a today flag, a data list and copy text.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

/**
 * 获取的签到信息
 */

public class CheckInInfoEntity implements BaseEntity {
    public int continuous;
    public String last_sign_date;
    public int has_sign_toady; // 用来判断是否今日已经签到
    public List<String> data;
    public String copy;
}
