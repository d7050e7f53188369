/*
 * Plain field holder for the stats record of a finished live session, with counters such as DAU,
 * UV, new_fans and follow_count. It implements no interface.
 */
package com.ixvivel.android.protocols.entity;

public class StopLiveEntity {

    public int DAU;
    public int UV;
    public String _id;
    public String create_at;
    public String date;
    public int follow_count;
    public int gift_count;
    public int live_times;
    public String loginname;
    public String month;
    public int new_fans;
    public String time_region;
    public String update_at;
    public int user_id;
}
