/*
 * Holds one user's income record: revence, gift, follow and live-minute counts, date and month
 * strings, and create and update times kept as strings.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

public class IncomeEntity implements BaseEntity {
    public String _id;

    public int user_id;

    public String loginname;

    public String create_at;

    public String update_at;

    public int revence;

    public int gift_count;

    public int follow_count;

    public int live_mins;

    public String date;

    public String month;
}
