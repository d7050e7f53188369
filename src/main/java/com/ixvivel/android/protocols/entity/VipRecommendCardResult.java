/*
 * Holds the reply to using a recommend card: the prop id, the outcome, the remaining count and the
 * effect start and end times.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

public class VipRecommendCardResult implements BaseEntity {
    public int prop_id;
    public int use_result;  // 使用结果,0:失败 1:成功
    public ResultInfo result_info;
    public int remain_num;

    public static class ResultInfo implements BaseEntity {
        public long effect_start;
        public long effect_end;
    }
}
