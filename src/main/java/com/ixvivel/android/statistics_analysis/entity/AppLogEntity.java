/*
 * Holds one app log record: a common-fields string and a tracking-fields string, stamped at
 * construction with the current time in epoch milliseconds.
 */
package com.ixvivel.android.statistics_analysis.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

/**
 * app日志
 */

public class AppLogEntity implements BaseEntity {

    public String commonString;// 公共字段
    public String statisticsString;// 埋点字段
    public long createTime;// 日志创建时间

    public AppLogEntity(String common, String statistics){
        createTime = System.currentTimeMillis();
        commonString = common;
        statisticsString = statistics;
    }

}
