/*
 * Holds the sign-in reward schedule: intro and period_tip text plus a list of SignReward entries.
 * Each entry gives a day with its coins, exp, category, picture and text.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.ArrayList;

public class SignRewardList implements BaseEntity {
    public String intro;
    public String period_tip;
    public ArrayList<SignReward> rewards;

    public static class SignReward implements BaseEntity {
        public String category;
        public int coins;
        public int day;
        public int exp;
        public String pic;
        public String txt;
    }
}
