/*
 * Holds a user's weekly check-in record in public fields: the cycle, a list of day entries with
 * their sign times, a flag for today's check-in and the user id.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

import java.util.List;

public class WeekCheckInInfoEntity implements BaseEntity {

    public String cycle;
    public List<SignData> sign_datas;
    public String create_at;
    public String location;
    public int has_sign_today;
    public int user_id;

    public static class SignData implements BaseEntity {
        public int day;
        public String sign_at;
    }
}
