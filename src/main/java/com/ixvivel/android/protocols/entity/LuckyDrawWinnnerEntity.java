/*
 * Holds one user's result in a draw: user details, join and lottery times, join_success and
 * is_winner flags and a receiving_address.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

public class LuckyDrawWinnnerEntity implements BaseEntity {

    public int user_id;
    public String avater;
    public String loginname;
    public int level;
    public long create_time;
    public long join_time;
    public int is_winner;
    public int join_success;
    public String draw_id;
    public long lottery_time;
    public String receiving_address;

}
