/*
 * Deprecated data holder for a room's stream record. It pairs per-session counters with matching
 * total counters and adds the stream server and time_region. It also holds a nested stream_params
 * whose only field is hard_decode_enable. It has no behavior and all int counters default to 0.
 */
package com.ixvivel.android.protocols.entity;

import com.ixvivel.android.protocols.base.BaseEntity;

@Deprecated
public class RoomStreamEntity implements BaseEntity {

    public String _id;
    public String alid;
    public int roomId;
    public String stream_server;
    public int revence;
    public int gift_count;
    public int follow_count;
    public int new_fans;
    public int DAU;
    public int live_times;
    public int totalRevence;
    public int totalGift_count;
    public int totalFollow_count;
    public int totalDAU;
    public int totalLive_times;
    public int totalRows;
    public int totalUV;
    public int gift_version;
    public String time_region;
    public WatchStreamParamsInfo stream_params;
    public String create_at;

    public static class WatchStreamParamsInfo implements BaseEntity {

        public int hard_decode_enable;
    }
}
