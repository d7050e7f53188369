/*
 * Result of a check-in: experience and level before and after, a reward list, a level-up flag and
 * copy text.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

/**
 * 本日签到获得结果
 */

public class CheckInResultEntity implements BaseEntity {
    public double pre_exp;
    public double exp;
    public int level;
    public double remain_exp;
    public double level_interval;
    public double pre_remain_exp;
    public int pre_level;
    public List<RewardBean> reward;
    public double pre_level_interval;
    public int is_level_up;

    public String copy;

    /**
     * One reward entry: type names the kind of reward and num is its amount.
     */
    public static class RewardBean {
        /**
         * type : exp
         * num : 5
         */
        public String type;
        public int num;
    }

    /**
     * 获得Exp点数
     *
     * @return 获得Exp点数
     */
    public int getRewardExpOoint() {
        // Takes num from the first non-null entry whose type is "exp" and ignores the rest.
        // Rewards [coin 3, exp 5, exp 7] give 5; a null or empty list gives 0.
        if (reward != null && reward.size() > 0) {
            int rewardExpPoint = 0;
            for (RewardBean bean : reward) {
                if (bean != null && "exp".equals(bean.type)) {
                    rewardExpPoint = bean.num;
                    break;
                }
            }
            return rewardExpPoint;
        }
        return 0;
    }
}
